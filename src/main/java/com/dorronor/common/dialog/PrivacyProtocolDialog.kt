/*
 * Privacy consent dialog that cannot be dismissed by touching outside it and is sized to the
 * screen width minus a 26dp margin on each side. Agree dismisses the dialog, runs onAgreeListener,
 * then stores false under "showPrivacyProtocol" in Hawk. Disagree dismisses and also finishes the
 * host, but only when that host is MainActivity. The two link labels open WebActivity with link or
 * privacyLink, and do nothing when the value is null or empty.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.dorronor.common.utils.dp2px
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.orhanobut.hawk.Hawk

/**
 * 隐私弹窗
 */
class PrivacyProtocolDialog(private val mContext: Context, private val content: String?, private val link: String?, private val privacyLink: String?, var onAgreeListener: (() -> Unit)? = null) : Dialog(mContext, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_protocol_layout)
        setCanceledOnTouchOutside(false)

        // 宽度为屏幕宽度减去两侧边距
        val screenWidth: Int = context.resources.displayMetrics.widthPixels
        val attr = window?.attributes
        val margin = dp2px(26, context)
        // For example, a 1080px-wide screen at density 3 gives a 78px margin, so the width becomes
        // 1080 - 156 = 924.
        attr?.width = (screenWidth - 2 * margin).toInt()

        // Reassigning the attributes is what applies the new width to the window.
        window?.attributes = attr

        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvDisagree).setOnClickListener {
            dismiss()
            (mContext as? MainActivity)?.finish()
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dismiss()
            onAgreeListener?.invoke()
            // The flag is written after the callback runs, so it is stored even if the callback
            // starts a new screen.
            Hawk.put("showPrivacyProtocol", false)
        }
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener {
            if (!link.isNullOrEmpty()) {
                context.startActivity(WebActivity.buildIntent(context, link))
            }
        }
        // Only "与" gets the #333333 span; the appended 隐私政策 keeps the TextView's own text color.
        findViewById<TextView>(R.id.tvPrivacyProtocol).text = SpannableStringBuilder()
                .append("与", ForegroundColorSpan(Color.parseColor("#333333")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("隐私政策")
        findViewById<TextView>(R.id.tvPrivacyProtocol).setOnClickListener {
            if (!privacyLink.isNullOrEmpty()) {
                context.startActivity(WebActivity.buildIntent(context, privacyLink))
            }
        }
    }
}
