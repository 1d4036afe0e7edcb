/*
 * Binds one product card of a home product list: image, new-item badge, title, view count, a
 * commission line, a price with a struck-through original price, and a badge picked by
 * huodong_type. Tapping a card opens one of three detail screens. The screen is chosen by
 * true_type, which is a separate field from the one that picks the badge.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_index_item.view.*

import java.text.DecimalFormat

class IndexProductAdapter : CommonRecyclerAdapter<IndexProductBean.ItemsBean>(R.layout.mall_rv_item_index_item) {
    override fun onBindData(holder: CommonHolder, item: IndexProductBean.ItemsBean) {
        with(holder.itemView) {
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            val isNew: Boolean = "1" == item.is_new
            // 新品标签
            ivNewType.visibility = if (isNew) View.VISIBLE else View.GONE
            // 标题
            tvTitle.text = item.title
            // 浏览量
            tvBrowseCount.text = "${item.views}浏览"
            // 奖励
            val span = SpannableString("奖励${item.commission}元")
            // Colors only the number. For commission "5.5" the text "奖励5.5元" has length 6, so the
            // span covers indexes 2 to 5, skipping the two leading characters and the trailing 元.
            span.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, span.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = span
            // The reward line is hidden whenever the commission converts to 0.0.
            tvReward.visibility = if (0.0 == item.commission.toDoubleValue()) View.GONE else View.VISIBLE

            val df = DecimalFormat("#.##")
            // 价格，原价
            tvPrice.text = (if ("0" == item.huodong_type) item.min_price else item.huodong_price).moneyFormat()
            // Type "0" shows min_price and other types show huodong_price, but type "2" then
            // replaces the price just set with "¥？".
            if ("2" == item.huodong_type) {
                tvPrice.text = "¥？"
            }
            tvOriginalPrice.apply {
                // The struck-through max_price appears only for activity items, never for type
                // "0".
                visibility = if ("0" == item.huodong_type) View.GONE else View.VISIBLE
                val builder = SpannableStringBuilder()
                builder.append(item.max_price.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = builder
            }
            // Reset to visible first because rows are recycled, and a type "0" item bound earlier
            // may have hidden the badge.
            ivActivityLabel.visibility = View.VISIBLE
            // type = 0 正常，1抢购，2砍价，3拼团
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE
                "1" -> ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                "2" -> ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                "3" -> ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: IndexProductBean.ItemsBean) {
        // Types "0" and "1" both open the rush-buy detail screen; any true_type outside "0" to "3"
        // leaves the tap without effect.
        when (item.true_type) {
            "0", "1" -> {
                itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            }
            "2" -> {
                itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            }
            "3" -> {
                itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            }
        }
    }

}
