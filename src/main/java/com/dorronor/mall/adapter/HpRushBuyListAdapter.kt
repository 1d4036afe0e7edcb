/*
 * Does the same binding as the large rush-buy card, but for the list row layout, which also shows
 * the remaining stock. Tapping a row opens the rush-buy goods detail screen for its product_id.
 * newType fixes the badge image for every row. String fields are parsed while binding, so a
 * malformed number throws inside onBindData.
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
import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_list.view.*

import java.text.DecimalFormat

class HpRushBuyListAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_list) {

    override fun onBindData(holder: CommonHolder, item: HpRushBuyBean.ItemsBean) {
        holder.itemView.apply {
            ivNewType.visibility = if (!TextUtils.isEmpty(item.is_new)) {
                if (item.is_new.toInt() == 0) View.GONE else View.VISIBLE
            } else {
                View.VISIBLE
            }
            // Only "color1" and "color2" choose their own badge; "color3" and unknown values share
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
            // Index 2 skips the "奖励" prefix and length - 1 leaves "元" uncoloured, so only the
            // commission amount turns red.
            val span = SpannableString("奖励${item.commission}元")
            span.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2,
                span.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = span
            val decimalFormat = DecimalFormat("#.##")
            tvPrice.text = "￥${decimalFormat.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${decimalFormat.format(item.max_price.toDouble())}"
            // The multiplication by 1000 happens on the Long, so a value of 1700000000 becomes
            // 1700000000000 without Int overflow.
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
            // The stock count is inserted through a format string resource, so the surrounding
            // wording lives in the resources.
            tvSurplus.text = context.getString(R.string.mall_stock_format2, item.huodong_stock)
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
