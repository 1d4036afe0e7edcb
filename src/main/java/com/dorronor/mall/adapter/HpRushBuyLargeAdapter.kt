/*
 * Binds each rush-buy item into a large card and opens the rush-buy goods detail screen for its
 * product_id when tapped. The constructor's newType fixes the badge image for every card, while
 * all other views come from the item. Numeric fields arrive as strings and are parsed during
 * binding, so a malformed value throws inside onBindData.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_large.view.*

import java.text.DecimalFormat

class HpRushBuyLargeAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_large) {

    override fun onBindData(holder: CommonHolder, item: HpRushBuyBean.ItemsBean) {
        holder.itemView.apply {
            // An empty is_new still shows the badge; only a value that parses to 0 hides it.
            ivNewType.visibility = if (!TextUtils.isEmpty(item.is_new)) {
                if (item.is_new.toInt() == 0) View.GONE else View.VISIBLE
            } else {
                View.VISIBLE
            }
            // color1 maps to type 3 and color2 to type 2; color3 and any other value fall back to
            // type 1.
            when (newType) {
                "color1" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_3)
                "color2" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
                "color3" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_1)
                else -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_1)
            }
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = item.views + "浏览"
            // The span starts after the two-character prefix and stops before the last character,
            // so for commission "5.5" the text "奖励5.5元" (length 6) colours only "5.5".
            val span = SpannableString("奖励${item.commission}元")
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                span.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = span
            // "#.##" drops trailing zeros and keeps at most two decimals: 12.50 shows as "12.5",
            // 12.0 as "12".
            val decimalFormat = DecimalFormat("#.##")
            tvPrice.text = "￥${decimalFormat.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${decimalFormat.format(item.max_price.toDouble())}"
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpRushBuyBean.ItemsBean) {
        itemView.apply {
            context.startActivity(
                QiangGouGoodsDetailActivity.buildIntent(
                    context,
                    item.product_id
                )
            )
        }
    }
}
