/*
 * Fills recycler rows with recommended mall goods and opens a detail screen when a row is tapped.
 * onBindData sets each view of a reused row from one ItemsBean. It picks the badge, activity
 * label, price text and reward text from the item's string codes and the three constructor flags.
 * onItemClicked routes on true_type rather than huodong_type, so the label shown and the screen
 * opened can differ for the same item.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

class HpRecommendListAdapter(private val isShow: String, private val newType: String, private val showBtn: String) :
        CommonRecyclerAdapter<HpRecommendBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    // Names such as tvBargain and ivBanner are synthetic views resolved on this itemView. Rows are
    // reused, so anything not set again here keeps the previous item's value.
    override fun onBindData(holder: CommonHolder, item: HpRecommendBean.ItemsBean) {
        holder.itemView.apply {
            val ivNewType = findViewById<ImageView>(R.id.ivNewType)
            // The badge shows only when is_new is exactly "1" and the adapter was built with
            // isShow "show"; any other pair hides it.
            ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
            tvBargain.text = "查看详情"
            tvTag.visibility = View.GONE
            // "color1" gives badge type 3 and "color2" type 2; "color3" or any other value gives
            // type 1.
            ivNewType.setImageResource(
                    when (newType) {
                        "color1" ->
                            R.mipmap.ic_mall_new_type_3
                        "color2" ->
                            R.mipmap.ic_mall_new_type_2
                        "color3" ->
                            R.mipmap.ic_mall_new_type_1
                        else -> R.mipmap.ic_mall_new_type_1
                    }
            )

            // "0" hides the label, and "1" to "3" show the rush-buy, bargain and group-buy icons.
            // Any other value sets nothing here.
            when (item.huodong_type) {
                "0" -> {
                    ivActivityLabel.visibility=View.GONE
                }
                "1" -> {
                    ivActivityLabel.visibility=View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                }
                "2" -> {
                    ivActivityLabel.visibility=View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                }
                "3" -> {
                    ivActivityLabel.visibility=View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
                }
            }
            tvBargain.visibility = if (showBtn == "hide") View.GONE else View.VISIBLE
            Glide.with(context).asBitmap()
                .load(item.photo)
                .into(ivBanner)
            tvTitle.text = item.title
            // Types "1" and "3" show the activity price, and "2" shows a string resource instead
            // of a price. "0" or an unknown type shows the normal price. The reference price below
            // is hidden only for "0".
            tvPrice.text = when (item.huodong_type) {
                "0" -> "￥${item.price}"
                "1" -> "￥${item.huodong_price}"
                "2" -> context.getString(R.string.mall_free2)
                "3" -> "￥${item.huodong_price}"
                else -> {
                    "￥${item.price}"
                }
            }
            tvOriginalPrice.apply {
                if ("0" == item.huodong_type) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = "￥${item.max_price}"
                }
            }
            tvBrowseCount.text = "${item.views}浏览"
            // The span starts after the two-character prefix and ends before the last character,
            // so only the commission is colored. For commission "12.5" the text has length 7, and
            // indices 2 to 5 are colored.
            val builder = SpannableString("奖励${item.commission}元").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    this.length - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            tvReward.text = builder
            // The reward line is hidden when the commission converts to 0.0 and shown for any
            // other value.
            findViewById<TextView>(R.id.tvReward).visibility =
                if (item.commission.toDoubleValue() == 0.toDouble()) View.GONE else View.VISIBLE
        }
    }

    // "0" and "1" both open the rush-buy detail, "2" opens bargain and "3" opens group buy, each
    // with product_id. Any other true_type makes the tap do nothing.
    override fun onItemClicked(itemView: View, position: Int, item: HpRecommendBean.ItemsBean) {
        when (item.true_type) {
            "0", "1" -> {
                itemView.context.startActivity(
                    QiangGouGoodsDetailActivity.buildIntent(
                        itemView.context,
                        item.product_id
                    )
                )
            }
            "2" -> {
                itemView.context.startActivity(
                    BargainGoodsDetailsActivity.buildIntent(
                        itemView.context,
                        item.product_id
                    )
                )
            }
            "3" -> {
                itemView.context.startActivity(
                    PintuanGoodsDetailsActivity.buildIntent(
                        itemView.context,
                        item.product_id
                    )
                )
            }
        }
    }

}
