/*
 * Shows message rows with shop name, formatted content, time label and the shop logo, all in one
 * layout. A tap anywhere on a row reports that row's position and message to the adapter listener.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean

class WechatMsgAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]

        val tvShopName = holder.getView<TextView>(R.id.tv_shop_name)
        tvShopName.text = bean.shop_title

        val tvMsg = holder.getView<TextView>(R.id.tvMsg)
        tvMsg.text = bean.content_format

        val tvMsgTime = holder.getView<TextView>(R.id.tvMsgTime)
        tvMsgTime.text = bean.dateline_label

        val iconIv = holder.getView<ImageView>(R.id.iv_shopPhoto)

        // Logo loading is handed to Utils.LoadRoundPicture with the adapter's context and the
        // target ImageView.
        Utils.LoadRoundPicture(context, bean.shop_logo, iconIv)

        // The listener is replaced on every bind, so a recycled row always reports its current
        // position and bean. Nothing happens if no listener is set.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, bean)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.wechat_msg_item_view
    }
}
