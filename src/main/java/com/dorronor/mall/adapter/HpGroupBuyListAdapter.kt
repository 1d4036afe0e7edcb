/*
 * Binds each HpGroupBuyBean.ItemsBean to a list-style group-buy row, filling the same fields as
 * the card layout, and sends a tap to the goods detail screen for that item's product_id. newType
 * is fixed at construction and chooses the badge icon for every row.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_list.view.*

class HpGroupBuyListAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_list) {


    override fun onBindData(
        holder: CommonHolder,
        item: HpGroupBuyBean.ItemsBean
    ) {
        holder.itemView.run {
            // is_new is only parsed when non-empty; a parsed 0 gives GONE, while an empty value or
            // any non-zero number gives VISIBLE.
            ivNewType.visibility = if (TextUtils.isEmpty(item.is_new)) View.VISIBLE else {
                if (item.is_new.toInt() == 0) View.GONE else View.VISIBLE
            }
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )
            // The banner is requested as a bitmap through Glide with the row's own context; the
            // prices below are shown as received, each after a ￥ sign, with no number formatting.
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            val span1 = SpannableString("奖励${item.commission}元")
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour; for
            // commission "3.5" the string is 6 characters and indices 2 to 5 cover "3.5".
            span1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                span1.length - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = span1
            // A zero commission, such as "0.0", hides the reward text, as a non-numeric one does.
            tvReward.visibility = if (item.commission.toDoubleValue() != 0.0) View.VISIBLE else View.GONE
            tvPrice.text = "￥${item.huodong_price}"
            tvOriginalPrice.text = "￥${item.max_price}"
            userAvatarLayout.setAdapter(item.member, 3)
        }
    }

    override fun onItemClicked(
        itemView: View,
        position: Int,
        item: HpGroupBuyBean.ItemsBean
    ) {
        itemView.run {
            context.startActivity(
                PintuanGoodsDetailsActivity.buildIntent(
                    context,
                    item.product_id
                )
            )
        }
    }
}
