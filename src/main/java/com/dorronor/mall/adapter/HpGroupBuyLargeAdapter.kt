/*
 * Binds each HpGroupBuyBean.ItemsBean to the large group-buy row layout and starts the goods
 * detail screen when a row is tapped. Two constructor strings hold for every row: newType picks
 * the badge icon and style decides whether tvNowGroup is shown, while the rest of each row comes
 * from the item itself.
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
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_large.view.*

class HpGroupBuyLargeAdapter(private val newType: String, private val style: String) :
    CommonRecyclerAdapter<HpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_large) {

    override fun onBindData(
        holder: CommonHolder,
        item: HpGroupBuyBean.ItemsBean
    ) {
        holder.itemView.run {
            // Badge visibility: an empty is_new counts as new, "0" hides the badge, and any other
            // number such as "1" keeps it.
            ivNewType.visibility = if (TextUtils.isEmpty(item.is_new)) View.VISIBLE else {
                if (item.is_new.toInt() == 0) View.GONE else View.VISIBLE
            }
            // color1 maps to ic_mall_new_type_3 and color2 to ic_mall_new_type_2; any other
            // newType falls back to ic_mall_new_type_1.
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )
            // Only the exact, case-sensitive value "show" makes tvNowGroup visible.
            tvNowGroup.visibility = if (style == "show")View.VISIBLE else View.GONE
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // The span skips the two leading characters and the final 元, so for commission "12"
            // only "12" (indices 2 to 4) is coloured.
            val span1 = SpannableString("奖励${item.commission}元")
            span1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                span1.length - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = span1
            // Zero, or a commission that is not a number, hides the reward line.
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
