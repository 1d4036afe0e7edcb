/*
 * Binds group-buy entries into a large card layout and opens the group-buy detail screen for the
 * item's product_id on tap. The base adapter calls onBindData for each row it shows. That call
 * fills the image, title, view count, reward line, activity and original prices, and member
 * avatars. A zero or unparseable commission hides the reward line.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_large.view.*

class YpGroupBuyAdapter : CommonRecyclerAdapter<YpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_large) {
    override fun onBindData(holder: CommonHolder, item: YpGroupBuyBean.ItemsBean) {
        with(holder.itemView) {
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // The prefix is two characters long, so the span from index 2 to length - 1 colours
            // only the amount and leaves the trailing 元 plain. For commission "5.5" the text
            // "奖励5.5元" has length 6, so indices 2 to 4 turn red.
            val spannableString = SpannableString("奖励${item.commission}元").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            tvReward.text = spannableString
            // Hidden when the commission parses to zero or does not parse as a number.
            tvReward.isVisible = item.commission.toDoubleValue() != 0.toDouble()
            tvPrice.text = "￥${item.huodong_price}"
            tvOriginalPrice.text = "￥${item.max_price}"
            userAvatarLayout.setAdapter(item.member, 3)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpGroupBuyBean.ItemsBean) {
        itemView.context.startActivity(
            PintuanGoodsDetailsActivity.buildIntent(
                itemView.context,
                item.product_id
            )
        )
    }
}
