/*
 * Binds a HomeProductBean to a list-style product row, filling image, title, activity badge,
 * price, struck-through max_price, view count and a highlighted reward. What the row shows depends
 * on huodong_type, while the screen a click opens depends on true_type, so the badge and the
 * destination come from two separate fields. The adapter calls createViewHolder to build a row and
 * onItemBind each time a row shows an item. Every bind rewrites the views and the click listener,
 * so a recycled row takes on the current item.
 */
package com.dorronor.waimai.home.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HomeProductBean

/**
 * isShowButton is compared with the exact string "show"; null or any other value hides the
 * tvBargain button.
 */
class ProductBind(adapter: HomeListAdapter, private val isShowButton: String?) :
    BindHelper(adapter) {

    /**
     * The cast throws ClassCastException if the adapter routes any other item type to this binder.
     */
    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val item = itemData as HomeProductBean
        holder.itemView.apply {

            findViewById<ImageView>(R.id.ivNewType).visibility =
                if ("1" == item.is_new) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.tvBargain).text = "查看详情"

            findViewById<TextView>(R.id.tvTag).visibility = View.GONE

            findViewById<ImageView>(R.id.ivNewType).setImageResource(R.mipmap.ic_mall_new_type_3)


            //活动类型
            findViewById<ImageView>(R.id.ivActivityLabel).apply {
                // Only "0" to "3" are matched here; any other value makes no change to the badge.
                when (item.huodong_type) {

                    "0" -> visibility = View.GONE
                    "1" -> {
                        visibility = View.VISIBLE
                        setImageResource(R.mipmap.ic_rush_buy)
                    }
                    "2" -> {
                        visibility = View.VISIBLE
                        setImageResource(R.mipmap.ic_bargain)
                    }
                    "3" -> {
                        visibility = View.VISIBLE
                        setImageResource(R.mipmap.ic_group_buy)
                    }



                }
            }



            findViewById<TextView>(R.id.tvBargain).setText(R.string.mall_立即购买)
            findViewById<TextView>(R.id.tvBargain).visibility =
                if (isShowButton == "show") {
                    View.VISIBLE
                } else {
                    View.GONE
                }


            Glide.with(context)
                .asBitmap()
                .load(item.photo)
                .into(findViewById(R.id.ivBanner))

            findViewById<TextView>(R.id.tvTitle).text = item.title

            // Types "1" and "3" show huodong_price, "2" shows a localized string instead of an
            // amount, and "0" or any unmatched type falls back to price; every branch but "2" gets
            // a ￥ prefix.
            findViewById<TextView>(R.id.tvPrice).text =
                when (item.huodong_type) {

                    "0" -> "￥${item.price}"
                    "1" -> "￥${item.huodong_price}"
                    "2" -> "${context.getString(R.string.mall_free2)}"
                    "3" -> "￥${item.huodong_price}"


                    else -> {
                        "￥${item.price}"
                    }

                }

            findViewById<StrikeTextView>(R.id.tvOriginalPrice).apply {

                // Only type "0" hides the struck-through max_price; every other value, unmatched
                // ones included, shows it.
                if ("0" == item.huodong_type) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = "￥${item.max_price}"
                }


            }


            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

            //设置奖励
            SpannableString("奖励${item.commission}元").apply {
                // The span starts at 2 to skip the two-character prefix and ends at length - 1 to
                // leave the trailing 元 uncoloured: for commission "5" the text "奖励5元" has length
                // 4, so indices 2 to 3 colour just "5".
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.tvReward).text = this

                // The text and span are set either way, but the reward line stays hidden when
                // commission converts to 0.0.
                findViewById<TextView>(R.id.tvReward).visibility =
                    if (item.commission.toDoubleValue() == 0.0) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

            }


            setOnClickListener {

                // Routing keys off true_type, not huodong_type: "0" and "1" share the rush-buy
                // detail screen, and an unmatched type makes the click do nothing.
                when (item.true_type) {
                    "0", "1" -> {//普通商品 限时抢购
                        context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
                    }

                    "2" -> {//砍价
                        context.startActivity(BargainGoodsDetailsActivity.buildIntent(context, item.product_id))
                    }
                    "3" -> {//拼团
                        context.startActivity(PintuanGoodsDetailsActivity.buildIntent(context, item.product_id))
                    }
                    else -> {
                        return@setOnClickListener
                    }

                }

            }




        }

    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mall_rv_item_bargain_list, parent, false)
        // The inflated row goes through BindHelper's wrapCardView before the holder takes it,
        // whereas ProductCardBind holds its inflated view directly.
        return BaseViewHolder(wrapCardView(view))
    }
}
