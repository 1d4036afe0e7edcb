/*
 * Binds one community activity item into a card row. It fills the title, images, nickname, tags,
 * red-packet and pinned badges, and the sign-up deadline, and routes taps through JHRoute. The row
 * is inflated from list_item_community_layout and wrapped by wrapCardView from BindHelper.
 */
package com.dorronor.waimai.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.adapter.setTags
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineFlowLayout
import java.text.SimpleDateFormat

class CommunityBind(adapter: HomeListAdapter) : BindHelper(adapter) {
    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        // Every item must be a LifeInfoBean; any other type throws a ClassCastException here.
        val item = itemData as LifeInfoBean
        val context = holder.itemView.context
        //设置红包
        val hongbao = item.hongbao != null && item.hongbao?.hongbao_id?.toIntValue() ?: 0 > 0
        holder.getView<ImageView>(R.id.iv_hongbao).visibility = if (hongbao) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_title).setText(item.title)
        Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
        Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
        holder.getView<TextView>(R.id.tv_contact_name).setText(item.nickname)
        val flow = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        // Tag clicks are given an empty callback, so they do nothing here.
        flow.setTags(item, item.tags) { _, _ -> }
        holder.getView<ImageView>(R.id.iv_icon).setOnClickListener {
            JHRoute.route(item.user_link)
        }
        // A missing inherent_attr or an end_time not in "yyyy-MM-dd HH:mm" form throws; the
        // exception is only printed and the time views keep their previous state.
        try {
            val dateFormater = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val inherent_attr = item.inherent_attr
            val date = dateFormater.parse(inherent_attr.end_time)
            // The deadline is compared with the device clock, parsed in the default time zone. A
            // past deadline shows the closed text and makes group_end_time visible; otherwise the
            // deadline is formatted into the text and the group is hidden.
            val overTime = date.time < System.currentTimeMillis()
            val tv_time = holder.getView<TextView>(R.id.tv_time)
            if (overTime) {
                tv_time.setText(R.string.已截止报名)
            } else {
                tv_time.text =
                    context.getString(
                        R.string.截止报名_format, item.inherent_attr.end_time
                    )
            }
            holder.getView<Group>(R.id.group_end_time).visibility = if (overTime) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {

        return BaseViewHolder(
            wrapCardView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_community_layout, parent, false
                )
            )
        )
    }

}
