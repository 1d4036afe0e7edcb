/*
 * Fills a goods card from a GoodsBean.ItemsBean using three settings fixed per adapter: hideButton
 * hides tvBargain, showType gates the new-item badge and newType picks the badge image. Two item
 * fields steer the card separately. huodong_type drives the activity label, the price text and
 * whether an original price appears, while true_type alone picks which details screen a tap opens.
 * Apart from the label, every view is rewritten on each bind.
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

class HpGoodsCardAdapter(private val hideButton: Boolean, private val showType:String, private val newType: String) : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_card) {
    override fun onBindData(holder: CommonHolder, item: GoodsBean.ItemsBean) {
        // The badge is visible only when showType is "show" and the item's is_new is "1".
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).visibility = if ("show" == showType && item.is_new == "1") View.VISIBLE else View.GONE
        // The image is assigned whether or not the badge is visible, and color3 and unrecognised
        // values share ic_mall_new_type_1.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })
        // "0" hides the label. "1" to "3" show it and swap the image, and any other value leaves
        // the label exactly as the recycled holder last had it.
        when (item.huodong_type) {
            "0" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).visibility = View.GONE
            "1" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { visibility = View.VISIBLE; setImageResource(R.mipmap.ic_rush_buy) }
            "2" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { visibility = View.VISIBLE; setImageResource(R.mipmap.ic_bargain) }
            "3" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { visibility = View.VISIBLE; setImageResource(R.mipmap.ic_group_buy) }
        }
        holder.itemView.findViewById<TextView>(R.id.tvBargain).visibility=if(hideButton) View.GONE else View.VISIBLE
        Glide.with(holder.itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivBanner))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(item.title)
        // For type "2" the price is the literal "￥?" instead of huodong_price. Every other type,
        // including unlisted ones, shows huodong_price as it comes.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setText(if ("2" == item.huodong_type) "￥?" else item.huodong_price)
        holder.itemView.findViewById<TextView>(R.id.tvBrowseCount).setText("${item.views}浏览")
        val reward = SpannableString("奖励${item.commission}元")
        // Colours just the amount between the two-character prefix and the final character. For
        // commission "3.5", "奖励3.5元" has length 6, so the span covers indices 2 to 5, which is
        // "3.5".
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.tvReward).setText(reward)
        // The reward text is built and set first and then hidden only if commission converts to
        // exactly 0.0.
        holder.itemView.findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
        // For type "0", null clears the struck-through price, so the card shows only
        // huodong_price. All other types show max_price with a currency sign.
        holder.itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).setText(if ("0" == item.huodong_type) null else "￥${item.max_price}")
    }

    override fun onItemClicked(itemView: View, position: Int, item: GoodsBean.ItemsBean) {
        // Navigation reads true_type, not huodong_type. "0" and "1" both open
        // QiangGouGoodsDetailActivity, "2" opens the bargain screen and "3" opens the group-buy
        // screen. Any other value makes the tap do nothing.
        when (item.true_type) {
            "0", "1" -> itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            "2" -> itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "3" -> itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
        }
    }
}
