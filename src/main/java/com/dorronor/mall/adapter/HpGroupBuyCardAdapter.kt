/*
 * Binds each HpGroupBuyBean.ItemsBean to a group-buy card row and opens the goods detail screen
 * for a tapped row. The constructor's newType is fixed for the adapter, so every row shows the
 * same badge icon; only is_new decides, row by row, whether that badge is shown.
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
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_card.view.*

class HpGroupBuyCardAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_card) {


    override fun onBindData(
        holder: CommonHolder,
        item: HpGroupBuyBean.ItemsBean
    ) {
        holder.itemView.run {
            // An empty is_new shows the badge; otherwise it is read as an Int, where 0 hides it
            // and any other value shows it.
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
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // With commission "5.00" the text is "奖励5.00元" (length 7), and the span from 2 to 6
            // colours only "5.00", leaving the two-character prefix and the closing 元 uncoloured.
            val span1 = SpannableString("奖励${item.commission}元")
            span1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                span1.length - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = span1
            // "0", "0.00" or a commission that is not a number hides the reward line.
            tvReward.visibility = if (item.commission.toDoubleValue() != 0.0) View.VISIBLE else View.GONE
            tvPrice.text = "￥${item.huodong_price}"
            tvOriginalPrice.text = "￥${item.max_price}"
            userAvatarLayout.setAdapter(item.member, 3)
        }
    }

    // position is not used; the detail intent is built from the row view's context and the item's
    // product_id alone.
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
