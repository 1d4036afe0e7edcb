/*
 * Binds shop-home product rows from ShopHomeItemsBean items and opens a detail screen on tap.
 * Binding reads huodong_type to pick the price text, original-price line and activity label, while
 * the tap handler switches on true_type to choose the rush-buy, bargain or group-buy detail
 * activity.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_shop_home_item.view.*

class ShopHomeItemsAdapter : CommonRecyclerAdapter<ShopHomeItemsBean.ItemsBean>(R.layout.mall_rv_item_shop_home_item) {
    override fun onBindData(holder: CommonHolder, item: ShopHomeItemsBean.ItemsBean) {
        val itemView = holder.itemView
        Glide.with(itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(itemView.findViewById<ImageView>(R.id.ivBanner))

        // Only the exact string "1" counts as new; any other value hides the badge.
        val isNew = item.is_new == "1"

        itemView.ivNewType.visibility = if (isNew) View.VISIBLE else View.GONE
        itemView.tvTitle.text = item.title
        itemView.tvBrowseCount.text = "${item.views}浏览"
        val spannableString = SpannableString("奖励${item.commission}元")
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF4D5B"))
        // Colours just the commission: index 2 skips the two-character prefix and length - 1 stops
        // before the trailing 元, so "奖励5.00元" (length 7) colours indices 2 to 6, that is "5.00".
        spannableString.setSpan(foregroundColorSpan, 2, spannableString.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        itemView.tvReward.text = spannableString
        // A commission of zero, or one that is not a number, hides the reward line entirely.
        itemView.tvReward.visibility = if (item.commission.toDoubleValue() == 0.toDouble()) View.GONE else View.VISIBLE
        // Type "2" shows a question mark instead of an amount, type "0" the regular price and
        // every other type the activity price.
        itemView.tvPrice.text = when {
            item.huodong_type == "0" -> {
                "￥${item.price}"
            }
            item.huodong_type == "2" -> {
                "￥?"
            }
            else -> {
                "￥${item.huodong_price}"
            }
        }

        val priceStr = if (item.huodong_type == "0") {
            "￥${item.price}"
        } else {
            "￥${item.huodong_price}"
        }

        itemView.tvOriginalPrice.text = "￥${item.price}"
        // The regular price appears as a separate original price only for types other than "0",
        // since type "0" already shows it in tvPrice.
        itemView.tvOriginalPrice.visibility = if (item.huodong_type == "0") View.GONE else View.VISIBLE
        val ivActivityLabel = itemView.ivActivityLabel
        // Each of types "1" to "3" sets its own label icon; type "0" hides the label.
        when (item.huodong_type) {
            "0" -> ivActivityLabel.visibility = View.GONE
            "1" -> {
                ivActivityLabel.visibility = View.VISIBLE
                ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
            }
            "2" -> {
                ivActivityLabel.visibility = View.VISIBLE
                ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
            }
            "3" -> {
                ivActivityLabel.visibility = View.VISIBLE
                ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ShopHomeItemsBean.ItemsBean) {
        val true_type = item.true_type
        // Routing uses true_type, not the huodong_type used for display; "0" and "1" both open the
        // rush-buy detail, and any other value ignores the tap.
        when (true_type) {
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
