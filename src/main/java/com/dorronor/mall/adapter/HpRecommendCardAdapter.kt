/*
 * Fills one card row of a recommended-products list and opens a goods detail screen when a row is
 * tapped. The three constructor strings apply to every row: isShow controls the "new" badge,
 * newType picks its image, and showBtn controls tvBargain. onBindData reads huodong_type for the
 * activity label, the main price and the original price. onItemClicked routes by a different
 * field, true_type, passing product_id to one of three detail activities.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_recommend_card.view.*

class HpRecommendCardAdapter(
    private val isShow: String,
    private val newType: String,
    private val showBtn: String
) : CommonRecyclerAdapter<HpRecommendBean.ItemsBean>(R.layout.mall_rv_item_recommend_card) {
    override fun onBindData(
        holder: CommonHolder,
        item: HpRecommendBean.ItemsBean
    ) {
        holder.run {
            this.itemView.run {
                // The badge appears only when the item's is_new is "1" and the adapter's isShow is
                // exactly "show"; any other pair hides it.
                this.ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
                // Only "color1" and "color2" select other images; any other newType falls back to
                // ic_mall_new_type_1.
                this.ivNewType.setImageResource(
                    when (newType) {
                        "color1" -> R.mipmap.ic_mall_new_type_3
                        "color2" -> R.mipmap.ic_mall_new_type_2
                        else -> R.mipmap.ic_mall_new_type_1
                    }
                )
                // A huodong_type outside "0" to "3" matches no branch, so ivActivityLabel keeps
                // the visibility and image left from the view's previous binding.
                when (item.huodong_type) {
                    "0" -> this.ivActivityLabel.visibility = View.GONE
                    "1" -> {
                        this.ivActivityLabel.visibility = View.VISIBLE
                        this.ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                    }
                    "2" -> {
                        this.ivActivityLabel.visibility = View.VISIBLE
                        this.ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                    }
                    "3" -> {
                        this.ivActivityLabel.visibility = View.VISIBLE
                        this.ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
                    }
                }
                // Only the exact string "hide" hides tvBargain; any other showBtn value shows it.
                this.tvBargain.visibility = if (showBtn == "hide") View.GONE else View.VISIBLE
                Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(this.ivBanner)
                this.tvTitle.text = item.title
                // For example, type "1" with huodong_price "9.9" shows "￥9.9", type "2" shows the
                // mall_free2 text instead of an amount, and an unknown type falls back to price as
                // "0" does.
                this.tvPrice.text = when (item.huodong_type) {
                    "0" -> "￥${item.price}"
                    "1" -> "￥${item.huodong_price}"
                    "2" -> context.getString(R.string.mall_free2)
                    "3" -> "￥${item.huodong_price}"
                    else -> "￥${item.price}"
                }
                // Every type other than "0", including unknown ones, shows max_price as the
                // original price.
                if ("0" == item.huodong_type) {
                    this.tvOriginalPrice.visibility = View.GONE
                } else {
                    this.tvOriginalPrice.visibility = View.VISIBLE
                    tvOriginalPrice.text = "￥${item.max_price}"
                }
                tvBrowseCount.text = item.views + "浏览"
                // With commission "5" the text is "奖励5元"; the span runs from index 2 to length -
                // 1, so only "5" is colored, between the two-character prefix and the
                // one-character suffix.
                val spannableString = SpannableString("奖励" + item.commission + "元")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    spannableString.length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvReward.text = spannableString
                // The text is set first, but a commission that converts to 0.0 hides the whole
                // reward row.
                tvReward.visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
            }
        }
    }

    // true_type "0" and "1" both open QiangGouGoodsDetailActivity, and any value outside "0" to
    // "3" makes the tap do nothing.
    override fun onItemClicked(itemView: View, position: Int, item: HpRecommendBean.ItemsBean) {
        itemView.run {
            when(item.true_type){
                "0","1" -> context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
                "2" -> context.startActivity(BargainGoodsDetailsActivity.buildIntent(context, item.product_id))
                "3" -> context.startActivity(PintuanGoodsDetailsActivity.buildIntent(context, item.product_id))
            }
        }
    }
}
