/*
 * Fills one bargain-list row from an HpBargainBean.ItemsBean and opens the bargain details screen
 * when a row is tapped. Three constructor strings stay fixed for the adapter's life: isShow gates
 * the new-item badge, newType picks the badge image, and showBtn gates tvBargain. Each bind sets
 * every view it touches, so a recycled row keeps nothing from its previous item.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

class HpBargainListAdapter(private val isShow: String, private val newType: String, val showBtn: String) : CommonRecyclerAdapter<HpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {
    override fun onBindData(holder: CommonHolder, item: HpBargainBean.ItemsBean) {
        // The badge shows only when the item's is_new is "1" and the adapter was built with isShow
        // "show"; any other pair hides it.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
        // The image is set even when the badge is hidden, and color3 and any unknown value both
        // fall back to ic_mall_new_type_1.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })
        holder.itemView.findViewById<TextView>(R.id.tvBargain).visibility = if (showBtn == "show") View.VISIBLE else View.GONE
        Glide.with(holder.itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivBanner))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(item.title)
        // The price never comes from the item; it is always the mall_free2 string resource.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setText(R.string.mall_free2)
        holder.itemView.findViewById<TextView>(R.id.tvBrowseCount).setText("${item.views}浏览")
        val reward = SpannableString("奖励${item.commission}元")
        // Colours only the amount. For commission "12" the text "奖励12元" has length 5, so the span
        // runs from 2 to 4 and covers "12", leaving the two-character prefix and the last
        // character uncoloured.
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.tvReward).setText(reward)
        // The line is hidden only when commission converts to exactly 0.0.
        holder.itemView.findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
        holder.itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).setText("￥${item.max_price}")
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpBargainBean.ItemsBean) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
