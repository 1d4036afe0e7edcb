/*
 * Fills rush-buy card rows with title, image, view count, reward, prices and a countdown from one
 * ItemsBean. A tap on any card opens the rush-buy detail screen for the item's product_id. The
 * newType flag only selects the badge image.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_card.view.*
import java.text.DecimalFormat

class HpRushBuyCardAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_card) {

    override fun onBindData(holder: CommonHolder, item: HpRushBuyBean.ItemsBean) {
        holder.itemView.apply {
            val ivNewType = findViewById<ImageView>(R.id.ivNewType)
            // The badge is hidden only when is_new parses to 0. An empty value short-circuits to
            // visible before toInt is reached.
            ivNewType.visibility = if (TextUtils.isEmpty(item.is_new) || item.is_new.toInt() != 0) View.VISIBLE else View.GONE
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )
            Glide.with(context).asBitmap()
                .load(item.photo)
                .into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            findViewById<TextView>(R.id.tvReward).apply {
                // The span runs from index 2 to length - 1, so only the commission between the
                // two-character prefix and the final character is colored.
                text = SpannableString("奖励${item.commission}元").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                        2,
                        this.length - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            // "#.##" prints at most two decimals and drops trailing zeros, so 12.50 shows as ￥12.5
            // and 30.0 as ￥30.
            DecimalFormat("#.##").run {
                findViewById<TextView>(R.id.tvPrice).text = "￥${format(item.huodong_price.toDouble())}"
                findViewById<StrikeTextView>(R.id.tvOriginalPrice).apply {
                    text = "￥${format(item.max_price.toDouble())}"
                }
            }
            // huodong_ltime is read as seconds and multiplied by 1000 into milliseconds; for
            // example, 60 becomes 60000.
            findViewById<CountdownView>(R.id.tvCountDown).setDeadline(item.huodong_ltime.toLong() * 1000)
        }
    }

    /**
     * Every item opens the rush-buy detail, whatever its activity type.
     */
    override fun onItemClicked(itemView: View, position: Int, item: HpRushBuyBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }

}
