/*
 * Binds recommended-product items into the larger item layout and opens a detail activity on tap.
 * The binding rules match the card version: the adapter-wide isShow, newType and showBtn strings
 * apply to every row. Each item's huodong_type drives the label, the shown price and the original
 * price. onItemClicked instead switches on true_type and passes product_id to the chosen
 * activity's buildIntent.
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
import kotlinx.android.synthetic.main.mall_rv_item_recommend_large.view.*

class HpRecommendLargeAdapter(
    private val isShow: String,
    private val newType: String,
    private val showBtn: String
) : CommonRecyclerAdapter<HpRecommendBean.ItemsBean>(R.layout.mall_rv_item_recommend_large) {
    override fun onBindData(holder: CommonHolder, item: HpRecommendBean.ItemsBean) {
        holder.run {
            itemView.run {
                // Both conditions must hold for the badge to show: the item flag is_new == "1" and
                // the adapter-wide isShow == "show".
                ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
                // Any newType except "color1" or "color2" uses the default image
                // ic_mall_new_type_1.
                this.ivNewType.setImageResource(
                    when (newType) {
                        "color1" -> R.mipmap.ic_mall_new_type_3
                        "color2" -> R.mipmap.ic_mall_new_type_2
                        else -> R.mipmap.ic_mall_new_type_1
                    }
                )
                // Unmatched huodong_type values leave the label as the previous binding of this
                // recycled view set it.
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
                // tvBargain is hidden for showBtn "hide" alone.
                this.tvBargain.visibility = if (showBtn == "hide") View.GONE else View.VISIBLE
                Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(this.ivBanner)
                this.tvTitle.text = item.title
                // Types "1" and "3" show huodong_price, type "2" shows a string resource rather
                // than an amount, and "0" or anything unknown shows price, e.g. price "20" gives
                // "￥20".
                this.tvPrice.text = when (item.huodong_type) {
                    "0" -> "￥${item.price}"
                    "1" -> "￥${item.huodong_price}"
                    "2" -> context.getString(R.string.mall_free2)
                    "3" -> "￥${item.huodong_price}"
                    else -> "￥${item.price}"
                }
                // The original price is hidden only for type "0"; it is shown for unknown types as
                // well.
                if ("0" == item.huodong_type) {
                    this.tvOriginalPrice.visibility = View.GONE
                } else {
                    this.tvOriginalPrice.visibility = View.VISIBLE
                    tvOriginalPrice.text = "￥${item.max_price}"
                }
                tvBrowseCount.text = item.views + "浏览"
                // For commission "12.5" the text becomes "奖励12.5元", and the span from 2 to length
                // - 1 colors just "12.5".
                val spannableString = SpannableString("奖励" + item.commission + "元")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    spannableString.length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvReward.text = spannableString
                tvReward.visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
            }
        }
    }

    // Only true_type "0" to "3" open a screen, with "0" and "1" sharing
    // QiangGouGoodsDetailActivity; position is not used.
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
