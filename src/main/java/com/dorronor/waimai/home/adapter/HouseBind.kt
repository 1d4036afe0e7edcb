/*
 * Fills one housing-listing card from a LifeInfoBean. createViewHolder inflates
 * list_item_house_layout and passes it through wrapCardView before wrapping it in a
 * BaseViewHolder. onItemBind then writes the item's flags, text, area span, cover image and tags
 * into that holder's views, and makes a tap on the row route to item.link.
 */
package com.dorronor.waimai.home.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.adapter.setTags
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineFlowLayout

class HouseBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val item = itemData as LifeInfoBean
        val context = holder.itemView.context

        // A null hongbao or a null id counts as 0 and hides the icon; only an id whose integer
        // value is above 0 shows it.
        holder.getView<ImageView>(R.id.iv_hongbao).visibility =
            if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE

        val ivTop = holder.getView<ImageView>(R.id.iv_top)
        // Only the exact string "1" marks a pinned listing; null or any other value hides the
        // icon.
        ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE

        holder.getView<TextView>(R.id.tv_title).text = item.title

        holder.getView<TextView>(R.id.tv_address).text = item.addr

        holder.getView<TextView>(R.id.tv_price).text =  context.getString(R.string.house_price_format, item.total_money)
        item.inherent_attr?.let {
            holder.getView<TextView>(R.id.tv_house_type).text = it.apartment

            // Last character of the area text (the unit exponent) is shown as a half-size superscript
            val spanStr = SpannableString(context.getString(R.string.area_format, it.area))
            val superscriptSpan = SuperscriptSpan()
            val relativeSizeSpan = RelativeSizeSpan(0.5f)
            // Both spans cover the same one-character range, from length-1 to length;
            // EXCLUSIVE_EXCLUSIVE keeps them from spreading onto text inserted at either edge.
            spanStr.setSpan(superscriptSpan, spanStr.length - 1, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr.setSpan(relativeSizeSpan, spanStr.length - 1, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.getView<TextView>(R.id.tv_area).text = spanStr
        }

        //核心图
        Utils.LoadRoundPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))

        // The click callback given to setTags is empty, so tapping a tag does nothing of its own.
        holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
            .setTags(item, item.tags) { _, _ -> }

        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }

    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_house_layout, parent, false)
        return BaseViewHolder(wrapCardView(itemView))
    }
}
