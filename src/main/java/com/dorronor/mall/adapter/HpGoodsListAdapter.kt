/*
 * Fills a goods-list row from a GoodsBean.ItemsBean and opens a details screen on tap. hideButton,
 * showType and newType are fixed per adapter and control tvBargain, badge visibility and the badge
 * image. On each item, huodong_type sets the activity label and the price text, and true_type
 * chooses the details screen. Apart from the label, every view is rewritten on each bind, so
 * recycled rows show only the current item's data.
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

class HpGoodsListAdapter(private val hideButton: Boolean, private val showType: String, private val newType: String) : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_list) {
    override fun onBindData(holder: CommonHolder, item: GoodsBean.ItemsBean) {
        // The badge shows only when showType is "show" and is_new is "1"; anything else hides it.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).visibility = if ("show" == showType && item.is_new == "1") View.VISIBLE else View.GONE
        // The image is set even while the badge is hidden, and color3 and unknown values fall back
        // to ic_mall_new_type_1.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })
        // "0" hides the label, "1" to "3" show it with their image, and any other value keeps
        // whatever the recycled holder last showed.
        when (item.huodong_type) {
            "0" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).visibility = View.GONE
            "1" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { setImageResource(R.mipmap.ic_rush_buy); visibility = View.VISIBLE }
            "2" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { setImageResource(R.mipmap.ic_bargain); visibility = View.VISIBLE }
            "3" -> holder.itemView.findViewById<ImageView>(R.id.ivActivityLabel).apply { setImageResource(R.mipmap.ic_group_buy); visibility = View.VISIBLE }
        }
        holder.itemView.findViewById<TextView>(R.id.tvBargain).visibility = if (hideButton) View.GONE else View.VISIBLE
        Glide.with(holder.itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivBanner))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(item.title)
        // Type "2" shows the literal "￥?" in place of huodong_price. Any other type shows
        // huodong_price unchanged.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setText(if ("2" == item.huodong_type) "￥?" else item.huodong_price)
        holder.itemView.findViewById<TextView>(R.id.tvBrowseCount).setText("${item.views}浏览")
        val reward = SpannableString("奖励${item.commission}元")
        // The span skips the two-character prefix and the last character. For commission "8",
        // "奖励8元" has length 4, so indices 2 to 3 colour only "8".
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.tvReward).setText(reward)
        // The reward row is hidden only when commission converts to exactly 0.0.
        holder.itemView.findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
        // The struck-through max_price is set for every type here, including "0".
        holder.itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).setText("￥${item.max_price}")
    }

    override fun onItemClicked(itemView: View, position: Int, item: GoodsBean.ItemsBean) {
        // true_type alone picks the screen: "0" and "1" open QiangGouGoodsDetailActivity, "2"
        // opens the bargain screen and "3" opens the group-buy screen. Other values leave the tap
        // without effect.
        when (item.true_type) {
            "0", "1" -> itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            "2" -> itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "3" -> itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
        }
    }
}
