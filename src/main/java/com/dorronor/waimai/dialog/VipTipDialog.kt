/*
 * Dialog describing one packet offer. When packetInfo is present, it fills the title, detail and
 * price text and wires up the open button. When packetInfo is null, only the close button works.
 * Tapping open dismisses the dialog first, then passes packetInfo to onOpenClickListener.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.numberFormat
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean

class VipTipDialog(context: Context, private val packetInfo: VipRedPacketBean.PacketBean?) :
    Dialog(context, R.style.Dialog) {

    var onOpenClickListener: ((VipRedPacketBean.PacketBean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_tip_layout)
        window?.attributes?.apply {
            // The dialog is 106dp narrower than the screen. For example, 1080px at 3x density
            // gives 1080 - 318 = 762px.
            width = context.resources.displayMetrics.widthPixels - dp2px(106, context).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }.also {
            window?.attributes = it
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        packetInfo?.apply {
            findViewById<TextView>(R.id.tvHbTitle).text =
                context.getString(R.string.red_packet_format, hongbao_amount)
            findViewById<TextView>(R.id.tvHbDetail).text =
                context.getString(R.string.red_packet_tip_format, limit, hongbao?.amount.numberFormat() ?: "")
            findViewById<TextView>(R.id.tvPrice).text =
                context.getString(R.string.元f, amount.numberFormat() ?: "")
            findViewById<TextView>(R.id.tvOpen).setOnClickListener {
                dismiss()
                // packetInfo cannot be null here, because this listener is only set inside
                // packetInfo?.apply.
                onOpenClickListener?.invoke(packetInfo)
            }
        }
    }
}
