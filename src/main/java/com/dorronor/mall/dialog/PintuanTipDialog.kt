/*
 * Builds a prompt for joining one group: a title with commander_name coloured, a row of avatars, a
 * countdown to end_time and a count of open places. The avatar row gets one loaded picture per
 * face entry, followed by default-head placeholders for the places left. Pressing the join button
 * closes the dialog and hands the same group back through joinGroupListener, which must be set
 * before the press to have any effect.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.MultiImageLayout
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import java.text.DecimalFormat

class PintuanTipDialog(context: Context, val pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo) :
    Dialog(context, R.style.mall_base_dialog) {
    var joinGroupListener: ((PintuanInfoBean.PintuanGroupInfo) -> Unit)? = null
    private val numberFormat = DecimalFormat("00")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pintuan_tip_layout)
        val attributes = window?.attributes
        attributes?.apply {
            width = (context.resources.displayMetrics.widthPixels - 2 * 22.dp2px(context)).toInt()
        }
        attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.attributes = attributes
        // The formatted title embeds commander_name, and its position is then searched so only
        // that part is coloured.
        val str = context.getString(R.string.mall_参与拼单format, pintuanGroupInfo.commander_name)
        val spanStr = SpannableString(str)
        val nameColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.mall_color_F54343))
        val nameStartIndex = str.indexOf(pintuanGroupInfo.commander_name)
        // indexOf returns -1 when the name is not found in the formatted text, and then the title
        // stays uncoloured.
        if (nameStartIndex >= 0) {
            val nameEndIndex = nameStartIndex + pintuanGroupInfo.commander_name.length
            spanStr.setSpan(
                nameColorSpan,
                nameStartIndex,
                nameEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tvTitle).text = spanStr
        pintuanGroupInfo.face.forEach {
            // Each item is inflated with the image container as parent for its layout params but
            // not attached, so the addView below is what places it.
            val image = (layoutInflater.inflate(
                R.layout.mall_item_pintuan_image_layout,
                findViewById<MultiImageLayout>(R.id.milImages),
                false
            ) as ImageView).apply {
                Utils.LoadCirclePicture(this@PintuanTipDialog.context, it, this)
            }
            findViewById<MultiImageLayout>(R.id.milImages).addView(image)
        }
        // jiaCount is number minus count, both read as integers; with number 5 and count 3 there
        // are 2 placeholders, and at zero or below the loop adds none.
        val jiaCount = pintuanGroupInfo.number.toIntValue() - pintuanGroupInfo.count.toIntValue()
        for (i in 0 until jiaCount) {
            val image = (layoutInflater.inflate(
                R.layout.mall_item_pintuan_image_layout,
                findViewById<MultiImageLayout>(R.id.milImages),
                false
            ) as ImageView).apply {
                setImageResource(R.mipmap.mall_icon_default_head)
            }
            findViewById<MultiImageLayout>(R.id.milImages).addView(image)
        }
        // end_time is multiplied by 1000 before being passed, so a value of 90 becomes 90000.
        findViewById<CountdownView>(R.id.cvCountdown).setDeadline(pintuanGroupInfo.end_time.toLongValue() * 1000)
        val tip = findViewById<TextView>(R.id.tvTip)
        tip.text = SpannableStringBuilder().also {
            it.apply {
                append(context.getString(R.string.mall_仅剩))
                // The same jiaCount goes into the tip as its own coloured span, between the two
                // string resources.
                append(jiaCount.toString(), ForegroundColorSpan(ContextCompat.getColor(context, R.color.mall_color_F54343)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(context.getString(R.string.mall_个名额))
                append(",")
            }
        }
        findViewById<Button>(R.id.btJoinTeam).setOnClickListener {
            dismiss()
            joinGroupListener?.invoke(pintuanGroupInfo)
        }
    }
}
