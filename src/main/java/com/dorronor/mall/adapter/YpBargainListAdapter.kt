/*
 * Fills each row of the bargain list from a BargainProductBean.ItemsBean and opens the goods
 * detail screen when a row is tapped. The base adapter's bind and click hooks do all the work, and
 * no state is kept between calls.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

/**
 * 砍价列表
 */
class YpBargainListAdapter : CommonRecyclerAdapter<BargainProductBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {
    override fun onBindData(holder: CommonHolder, item: BargainProductBean.ItemsBean) {
        holder.itemView.apply {
            // An empty or null is_new shows the badge, "0" hides it, and any other number shows
            // it. For example, "1" gives VISIBLE.
            ivNewType.visibility = if (!TextUtils.isEmpty(item.is_new)){
                if (item.is_new.toInt() != 0){
                    View.VISIBLE
                }else View.GONE
            }else View.VISIBLE
            ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvPrice.text = "￥?"
            tvBrowseCount.text = "${item.views}浏览"
            // With commission "12.5", reward is "奖励12.5元", which is 7 characters long, so the span
            // runs from index 2 to 6 and covers exactly "12.5".
            val reward = "奖励${item.commission}元"
            val spannable = SpannableString(reward)
            // Highlight the amount between the "奖励" prefix and the trailing "元"
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                spannable.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = spannable
            tvReward.visibility = if (item.commission.toDoubleValue() != 0.0){
                View.VISIBLE
            }else View.GONE
            tvOriginalPrice.text = "￥${item.price}"
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: BargainProductBean.ItemsBean) {
        // The detail screen is keyed only by the item's product_id.
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
