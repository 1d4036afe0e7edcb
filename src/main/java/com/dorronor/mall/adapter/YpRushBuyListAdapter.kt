/*
 * Binds rush-buy products into a list row and opens QiangGouGoodsDetailActivity for the item's
 * product_id on tap. The row shows a new-product badge, a reward line, two-decimal prices, a
 * countdown and stock text. Unlike the group-buy list, the reward line is always set, so a
 * commission of 0 still shows "奖励0元".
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
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.RushBuyProductBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_list.view.*
import java.text.DecimalFormat

class YpRushBuyListAdapter : CommonRecyclerAdapter<RushBuyProductBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_list) {
    override fun onBindData(holder: CommonHolder, item: RushBuyProductBean.ItemsBean) {
        with(holder.itemView) {
            // The badge shows when is_new is null, empty or any nonzero number, and hides only for
            // "0".
            ivNewType.isVisible =
                if (!TextUtils.isEmpty(item.is_new)) Integer.parseInt(item.is_new) != 0 else true
            ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            val spannableString = SpannableString("奖励${item.commission}元").apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            tvReward.text = spannableString
            val priceFormat = DecimalFormat("#.##")
            tvPrice.text = "￥${priceFormat.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${priceFormat.format(item.max_price.toDouble())}"
            // Converting to Long before multiplying keeps the product in Long range: 1,700,000,000
            // × 1000 exceeds Int but fits in a Long.
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
            tvSurplus.text = context.getString(R.string.mall_stock_format2, item.huodong_stock)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: RushBuyProductBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
