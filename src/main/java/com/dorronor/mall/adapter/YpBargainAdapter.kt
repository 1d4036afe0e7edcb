/*
 * Binds bargain product rows with image, title, view count, commission reward and price lines, and
 * opens the bargain detail screen for the item's product_id on tap.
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
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

class YpBargainAdapter : CommonRecyclerAdapter<YpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    override fun onBindData(holder: CommonHolder, item: YpBargainBean.ItemsBean) {
        val itemView = holder.itemView
        Glide.with(itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(itemView.findViewById<ImageView>(R.id.ivBanner))
        itemView.tvTitle.text = item.title
        // The current price is always shown as a question mark; max_price fills the original-price
        // line instead.
        itemView.tvPrice.text = "￥?"
        itemView.tvBrowseCount.text = "${item.views}浏览"
        val spannableString = SpannableString("奖励${item.commission}元")
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF4D5B"))
        // The span runs from after the two-character prefix to before the trailing 元, colouring
        // only the commission.
        spannableString.setSpan(foregroundColorSpan, 2, spannableString.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        itemView.tvReward.text = spannableString
        // A commission of zero hides the reward line.
        itemView.tvReward.visibility = if (item.commission.toDoubleValue() == 0.toDouble()) View.GONE else View.VISIBLE
        itemView.tvOriginalPrice.text = "￥${item.max_price}"
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpBargainBean.ItemsBean) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
