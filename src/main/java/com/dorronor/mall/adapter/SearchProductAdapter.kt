/*
 * Binds one search-result shop card per item: logo, title, rating, views, hours and distance. It
 * then rebuilds two child containers from the item's lists: a row of tag chips in a FlowLayout and
 * one inflated row per product. Product rows open a detail screen chosen by huodong_type, while
 * tapping the card itself opens YellowPageActivity for the shop. keyWords is adapter-wide state
 * read during every bind, so a new value only reaches rows bound after it is set.
 */
package com.dorronor.mall.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.model.SearchProductBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.RichTextUtils
import com.zhy.view.flowlayout.FlowLayout

class SearchProductAdapter: CommonRecyclerAdapter<SearchProductBean.ItemsBean>(R.layout.mall_rv_search_item_shop) {

    var keyWords: String? = null

    override fun onBindData(holder: CommonHolder, item: SearchProductBean.ItemsBean) {
        with(holder.itemView) {
            // The new-item badge shows only when is_new is exactly "1"; any other value, including
            // null, hides it.
            findViewById<ImageView>(R.id.ivNewType).visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            Glide.with(context).asBitmap().load(item.logo).into(findViewById(R.id.ivShopLogo))
            // The plain title is used when no keyword is set, and also on the next line when the
            // highlighter returns null.
            val title: CharSequence? = if (keyWords.isNullOrEmpty()) item.title else RichTextUtils.getLightText(keyWords, item.title, "#F54343")
            findViewById<TextView>(R.id.tvTitle).text = title ?: item.title
            findViewById<TextView>(R.id.tvRating).text = item.avg_score
            findViewById<TextView>(R.id.tvHots).text = item.views
            findViewById<TextView>(R.id.tvBusinessHour).text = "营业时间 ${item.yy_time}"
            findViewById<TextView>(R.id.tvDistance).text = item.juli_label

            // Holders are recycled, so the previous item's chips must be removed first or they
            // would pile up across binds.
            findViewById<FlowLayout>(R.id.flSupportType).removeAllViews()
            for (i in item.tags) {
                var marginLayoutParamsL = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // These margins and the padding below are raw pixels, not dp; textSize on a
                // TextView is in sp.
                marginLayoutParamsL.marginStart = 8
                marginLayoutParamsL.marginEnd = 8
                marginLayoutParamsL.topMargin = 4
                var tag = TextView(context)
                tag.text = i
                tag.setPadding(8, 4, 8, 4)
                tag.textSize = 10F
                tag.setTextColor(Color.parseColor("#FF4D5B"))
                tag.setBackgroundResource(R.drawable.bg_stroke_nearby)
                findViewById<FlowLayout>(R.id.flSupportType).addView(tag, marginLayoutParamsL)
            }

            findViewById<TextView>(R.id.tvTakeaway).visibility = if ("1" == item.have_waimai) View.VISIBLE else View.GONE
            // Product rows are appended on each bind, so they are cleared for the same reason as
            // the tag row.
            findViewById<LinearLayout>(R.id.llGoods).removeAllViews()
            for (i in item.products) {
                // The container is passed only for layout params with attachToRoot false; the row
                // is added explicitly below.
                val view = LayoutInflater.from(context).inflate(R.layout.ly_search_goods_item, findViewById(R.id.llGoods), false)
                // Type "0" shows min_price and other types show huodong_price, so type "1" with
                // huodong_price "9.9" shows "￥9.9". Type "2" is then overwritten with a
                // placeholder instead of a price.
                view.findViewById<TextView>(R.id.tvMoney).text = "￥${if("0" == i.huodong_type) i.min_price else i.huodong_price}"
                if ("2" == i.huodong_type) {
                    view.findViewById<TextView>(R.id.tvMoney).text = "¥？"
                }
                val ivType = view.findViewById<ImageView>(R.id.ivType)
                // Each row is freshly inflated, so only type "0" has to hide the icon. An unknown
                // type keeps the layout's default image.
                when (i.huodong_type) {
                    "0" -> {
                        ivType.visibility = View.GONE
                    }
                    "1" -> {
                        ivType.setImageResource(R.mipmap.ic_search_rush_buy)
                    }
                    "2" -> ivType.setImageResource(R.mipmap.ic_search_bargain)
                    "3" -> ivType.setImageResource(R.mipmap.ic_search_group_buy)
                }
                view.findViewById<TextView>(R.id.tvDesc).text = i.title
                findViewById<LinearLayout>(R.id.llGoods).addView(view)
                // Types "2" and "3" open the bargain and group-buy screens, and "0" and "1" open
                // the rush-buy screen, all keyed by product_id. Any other type does nothing on
                // click.
                view.setOnClickListener {
                    when (i.huodong_type) {
                        "2" -> {
                            // 砍价
                            context.startActivity(BargainGoodsDetailsActivity.buildIntent(context, i.product_id))
                        }
                        "3" -> {
                            context.startActivity(PintuanGoodsDetailsActivity.buildIntent(context, i.product_id))
                        }
                        "0", "1" -> {
                            // 抢购
                            context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, i.product_id))
                        }
                    }
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the item view's context is not an
     * Activity.
     */
    override fun onItemClicked(itemView: View, position: Int, item: SearchProductBean.ItemsBean) {
        itemView.context.startActivity(Intent(itemView.context, YellowPageActivity::class.java).apply {
            putExtra("shopId", item.shop_id)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
