/*
 * A login screen driven by a ValidateCodeViewModel. When the view model flags that an image code
 * is needed, the activity shows ImageCodeDialog and sends the entered code, with the view model's
 * phone number, to getValidateCode. When the view model signals login success, the activity
 * returns RESULT_OK and closes. MyProtocolViewModel copies the agreement URLs into static Api
 * fields, which the clickable spans built by getProtocolStr read when tapped. goLogin launches the
 * screen from any context, and up navigation goes to a navigation host fragment.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyProtocolViewModel

class Login2Activity : AppCompatActivity() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        codeViewModel = obtainViewModel(this, ValidateCodeViewModel::class.java)
        // Only a true value opens the dialog; false emissions do nothing.
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })
        // Any emission counts as success, whatever its value. The result is set before finish so
        // the caller receives RESULT_OK.
        codeViewModel.loginSuccessFlag.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show()
            finish()
        })
        val myProtocolViewModel = ViewModelProviders.of(this).get(MyProtocolViewModel::class.java)
        // Cache the protocol and privacy links for the clickable spans
        myProtocolViewModel.content.observe(this, Observer {
            // Any exception while copying the fields is swallowed, so the Api fields keep whatever
            // they held before.
            try {
                Log.d("devlog", "initData: 数据发生变化了... "+ it.data.privacy_protocol)
                Api.privacy_protocol = it.data.privacy_protocol
                Api.privacy_policy = it.data.privacy_policy
                Api.protocol = it.data.protocol
            } catch (e: Exception) {
            }
        })
    }

    private fun showImageCodeDialog() {
        val imageCodeDialog = ImageCodeDialog(this)
        // The dialog hands back the typed image code. No request is sent while the view model has
        // no phone number.
        imageCodeDialog.onConfirmClickListener = { imageCode ->
            val phoneNum = codeViewModel.phoneNum.value
            if (phoneNum != null) {
                codeViewModel.getValidateCode(phoneNum, imageCode)
            }
        }
        imageCodeDialog.show()
    }

    companion object {
        @JvmStatic
        fun goLogin(context: Context?) {
            // A null context returns without launching anything.
            if (context == null) return
            val intent: Intent = Intent(context, Login2Activity::class.java)
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // From an activity, the login_in and empty_out animations are applied right after
            // startActivity.
            return if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.login_in, R.anim.empty_out)
            }
        }

        /**
         * Builds the agreement text in order: protocol_1 as plain text, protocol_2 linked to
         * Api.protocol, the literal "与", then protocol_3 linked to Api.privacy_policy. Each link
         * reads its URL on click, not when the text is built. Text built before the protocol data
         * arrives therefore still opens the URL once it is cached. Until then, a click shows a
         * toast.
         */
        fun getProtocolStr(context: Context): CharSequence {
            val spannableStringBuilder = SpannableStringBuilder(context.getString(R.string.protocol_1))
            val protocol_2 = context.getString(R.string.protocol_2)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (Api.protocol != null) {
                        val url = Api.protocol!!
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, url))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                // Removes the underline and paints the link in theme_color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(context, R.color.theme_color)
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing onto text appended after it,
            // such as the separator that follows.
            spannableStringBuilder.append(protocol_2, clickableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append("与")


            val protocol_3 = context.getString(R.string.protocol_3)
            val clickableSpan3 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (Api.privacy_policy != null) {
                        val url = Api.privacy_policy!!
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, url))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                // Same styling as the first link, so both links look alike.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(context, R.color.theme_color)
                }
            }
            spannableStringBuilder.append(protocol_3, clickableSpan3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableStringBuilder
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation is handled by the NavController of login_host_fragment.
        return findNavController(R.id.login_host_fragment).navigateUp()
    }
}
