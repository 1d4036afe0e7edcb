/*
 * Binds bargain goods into card rows and opens the bargain detail screen when one is tapped. On
 * each bind the three constructor strings are compared with fixed values. isShow controls the
 * new-item badge, newType picks its image, and showBtn shows or hides the bargain button. The
 * price text is always the same resource. The reward line colors the commission figure and is
 * hidden when the commission comes to zero.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_card.view.*

class HpBargainCardAdapter(
    private val isShow: String,
    private val newType: String,
    val showBtn: String
) : CommonRecyclerAdapter<HpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_card) {

    override fun onBindData(holder: CommonHolder, item: HpBargainBean.ItemsBean) {
        with(holder.itemView) {
            // The badge needs both is_new "1" and isShow "show". Its image is set either way, and
            // any newType other than "color1" or "color2" falls back to ic_mall_new_type_1.
            ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )

            tvBargain.visibility = if (showBtn == "show") View.VISIBLE else View.GONE

            // 商品图
            Glide.with(context).asBitmap()
                .load(item.photo)
                .into(ivBanner)
            // 商品标题
            tvTitle.text = item.title
            // 砍价价格
            tvPrice.setText(R.string.mall_free2)
            // 浏览量
            tvBrowseCount.text = item.views + "浏览"
            // 砍价奖励
            val redSpan = SpannableString("奖励" + item.commission + "元")
            val span = ForegroundColorSpan(Color.parseColor("#FF4D5B"))
            // The span runs from 2, just past the two-character prefix, to length - 1, just before
            // the final 元, so only the commission turns red. For example, commission "5.5" gives a
            // six-character string with the span over 2..5.
            redSpan.setSpan(span, 2, redSpan.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = redSpan
            tvReward.visibility = if (item.commission.toDoubleValue() == 0.0) View.GONE else View.VISIBLE
            // 原价
            tvOriginalPrice.text = "￥${item.max_price}"
        }
    }

    // The context comes from the tapped view, and product_id is the only item field passed to the
    // detail screen.
    override fun onItemClicked(itemView: View, position: Int, item: HpBargainBean.ItemsBean) {
        itemView.context.let {
            it.startActivity(BargainGoodsDetailsActivity.buildIntent(it, item.product_id))
        }
    }
}
