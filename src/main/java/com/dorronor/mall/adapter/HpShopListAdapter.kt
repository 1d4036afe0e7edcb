/*
 * Binds shop rows: logo, rating, views, opening hours, distance, a takeaway marker and a flow of
 * red-outlined tags that can fold to one line. Tapping a row starts YellowPageActivity with the
 * shop's shop_id as the "shopId" extra. Rows are recycled, so each bind clears the tag layout,
 * attaches a new tag adapter and installs a fresh expand listener.
 */
package com.dorronor.mall.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.model.ShopListBean
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.mall_rv_item_shop.view.*

class HpShopListAdapter : CommonRecyclerAdapter<ShopListBean.ItemsBean>(R.layout.mall_rv_item_shop) {

    override fun onBindData(holder: CommonHolder, item: ShopListBean.ItemsBean) {
        holder.itemView.apply {
            // Unlike the rush-buy cards, the badge shows only when is_new is exactly "1"; null or
            // empty hides it.
            ivNewType.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            Glide.with(context).asBitmap().load(item.logo).into(ivShopLogo)
            tvTitle.text = item.title
            tvRating.text = item.avg_score
            tvHots.text = item.views
            tvBusinessHour.text = "营业时间 ${item.yy_time}"
            tvDistance.text = item.juli_label
            // The layout is limited and cleared before the new adapter is attached, so tags left
            // from the previously bound shop are dropped.
            flSupportType.apply {
                setMaxLine(2)
                removeAllViews()
            }
            flSupportType.adapter = object : TagAdapter<String>(item.tags) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return TextView(context).apply {
                        text = t
                        // TextView padding values are in pixels, not dp.
                        setPadding(8, 4, 8, 4)
                        textSize = 10f
                        setTextColor(Color.parseColor("#FF4D5B"))
                        setBackgroundResource(R.drawable.bg_stroke_nearby)
                    }
                }
            }
            tvTakeaway.visibility = if ("1" == item.have_waimai) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // If the tag layout has fewer than four children, the expand arrow is hidden.
            ivExpand.visibility = if (flSupportType.childCount < 4) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Each row keeps its own state, starting from the two lines set above.
            var isShowActivity = true
            // The first tap folds the tags to one line and the next tap restores two, alternating
            // from there.
            ivExpand.setOnClickListener {
                isShowActivity = if (isShowActivity) {
                    flSupportType.setMaxLine(1)
                    false
                } else {
                    flSupportType.setMaxLine(2)
                    true
                }
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ShopListBean.ItemsBean) {
        itemView.context.startActivity(Intent(itemView.context, YellowPageActivity::class.java).apply {
            putExtra("shopId", item.shop_id)
            // NEW_TASK lets the start succeed even when the row's context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
