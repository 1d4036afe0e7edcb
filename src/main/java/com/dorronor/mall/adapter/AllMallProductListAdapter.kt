/*
 * Binds product cards for a mall product list and sends clicks to the detail screen that matches
 * the product's activity type. The constructor flags control the look: hideButton hides the
 * bargain button, showType gates the new-product badge, and newType picks the badge image. Labels
 * and prices are chosen from huodong_type, while navigation uses true_type.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

/**
 * Desc 描述：全部商品列表
 */
class AllMallProductListAdapter constructor(private val hideButton:Boolean=false,private val showType:String="show",private val newType:String="color1") : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_card) {

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: GoodsBean.ItemsBean) {
        holder.itemView.run {
            findViewById<ImageView>(R.id.ivNewType).visibility = if ("show" == showType&&item.is_new == "1") View.VISIBLE else View.GONE
            // The mapping runs in reverse: color1 uses image 3 and color3 uses image 1, and
            // unknown values also use image 1.
            findViewById<ImageView>(R.id.ivNewType).setImageResource(when(newType){
                "color1"->R.mipmap.ic_mall_new_type_3
                "color2"->R.mipmap.ic_mall_new_type_2
                "color3"->R.mipmap.ic_mall_new_type_1
                else ->R.mipmap.ic_mall_new_type_1
            })
            val ivActivityLabel = findViewById<ImageView>(R.id.ivActivityLabel)
            // Rows are recycled, so the label is made visible again before the when, which then
            // hides it only for ordinary goods.
            ivActivityLabel.visibility = View.VISIBLE
            when {
                //0 普通商品 1 抢购商品 2 砍价商品 3 拼团商品
                item.huodong_type == "0" -> ivActivityLabel.visibility = View.GONE
                item.huodong_type == "1" -> ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                item.huodong_type == "2" -> ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                item.huodong_type == "3" -> ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
            }

            findViewById<TextView>(R.id.tvBargain).visibility = if (hideButton) View.GONE else View.VISIBLE

            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(findViewById<ImageView>(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title

            // Bargain items show a question mark in place of a price.
            findViewById<TextView>(R.id.tvPrice).text = if (item.huodong_type == "2") "￥?" else item.huodong_price
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

            val sb = SpannableString("奖励" + item.commission + "元")
            // The span starts after the two-character prefix and stops before the final character.
            // With commission "5.5", the text "奖励5.5元" has length 6, so indices 2 to 5 colour only
            // "5.5".
            sb.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, sb.length - 1, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tvReward).text = sb
            // A zero reward, or a commission that is not a number, hides the label.
            findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE

            // Ordinary goods clear the original price, and all other types show max_price.
            findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = if ("0" == item.huodong_type) null else "￥${item.max_price}"

        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: GoodsBean.ItemsBean) {
        //0 普通商品 1 抢购商品 2 砍价商品 3 拼团商品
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
