/*
 * Binds group-buy products into a list row and opens the group-buy detail screen for the item's
 * product_id on tap. It differs from the large card adapter in three ways: prices are
 * number-formatted, there is a new-product badge, and a missing reward is blanked rather than
 * hidden. Rows are recycled, so both branches write tvReward and the badge state is always
 * assigned, which clears whatever a previous item left behind.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.GroupBuyProductBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_list.view.*
import java.text.DecimalFormat

class YpGroupBuyListAdapter : CommonRecyclerAdapter<GroupBuyProductBean.ItemsBean>(R.layout.mall_rv_item_group_buy_list) {
    override fun onBindData(holder: CommonHolder, item: GroupBuyProductBean.ItemsBean) {
        with(holder.itemView) {
            ivNewType.isVisible =
                if (!TextUtils.isEmpty(item.is_new)) Integer.parseInt(item.is_new) != 0 else true
            ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            val isNewProduct = item.is_new == "1"
            // This assignment decides the badge: it shows only when is_new is exactly "1", so
            // values such as "2" or an empty string hide it.
            ivNewType.isVisible = isNewProduct
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // A null, zero, negative or unparseable commission leaves the reward text empty
            // instead of showing "奖励0元".
            if (item.commission != null && item.commission.toDoubleValue() > 0) {
                val spannableString = SpannableString("奖励${item.commission}元").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                        2,
                        length - 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                tvReward.text = spannableString
            } else {
                tvReward.text = ""
            }
            // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 12.50
            // shows as ￥12.5 and 9.0 shows as ￥9.
            val priceFormat = DecimalFormat("#.##")
            tvPrice.text = "￥${priceFormat.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${priceFormat.format(item.max_price.toDouble())}"
            userAvatarLayout.setAdapter(item.group_face, 3)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: GroupBuyProductBean.ItemsBean) {
        itemView.context.startActivity(
            PintuanGoodsDetailsActivity.buildIntent(
                itemView.context,
                item.product_id
            )
        )
    }
}
