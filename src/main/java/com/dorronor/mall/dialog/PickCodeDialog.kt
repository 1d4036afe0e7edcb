/*
 * Shows a pick-up code in a centred dialog: title, item count, type and formatted end time from
 * the PickCodeInfo, a QR image generated from the code, and a used stamp with a cover layer when
 * the code is used. Everything is filled once in onCreate, so later changes to data are not shown.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.uuzuche.lib_zxing.activity.CodeUtils

class PickCodeDialog(context: Context, val data: PickCodeInfo) :
    Dialog(context, R.style.mall_base_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pick_code_layout)
        val window = this.window
        window?.attributes?.apply {
            // Leaves 40dp free on each side: if dp2px(40, context) gives 120 on a 1080-pixel-wide
            // screen, the width is 1080 - 2 * 120 = 840 pixels.
            width =
                (context.resources.displayMetrics.widthPixels - dp2px(40, context) * 2).toInt()
        }
        window?.attributes?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.attributes = window?.attributes
        findViewById<TextView>(R.id.tvTitle).text = data.title
        findViewById<TextView>(R.id.tvCount).text =
            context.getString(R.string.mall_goods_count_format, data.count.toString())
        findViewById<TextView>(R.id.tvType).text = data.type
        findViewById<TextView>(R.id.tvEndTime).text =
            Utils.convertDate(
                data.endTime,
                context.getString(R.string.mall_pick_code_time)
            )
        // With a null code both the QR image and the code text keep their layout defaults.
        data.code?.apply {
            val qrCode: Bitmap = CodeUtils.createImage(this, 400, 400, null)
            findViewById<ImageView>(R.id.ivPickCode).setImageBitmap(qrCode)
            findViewById<TextView>(R.id.tvPickCode).text = this
        }
        // Both views are set in either branch, so the result does not depend on the layout's
        // initial visibility.
        if (data.isUsed) {
            findViewById<ImageView>(R.id.ivUsed).visibility = View.VISIBLE
            findViewById<View>(R.id.layer).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivUsed).visibility = View.GONE
            findViewById<View>(R.id.layer).visibility = View.GONE
        }
    }
}
