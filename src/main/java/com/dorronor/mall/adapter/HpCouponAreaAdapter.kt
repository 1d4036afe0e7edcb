/*
 * Shows each coupon-area entry only as a banner image, loaded with Glide into ivCoupon. A tap
 * passes the entry's advlink to JHRoute.route, so that link alone decides where the user goes.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.waimai.R

class HpCouponAreaAdapter : CommonRecyclerAdapter<HpActivityBean.ContentBean>(R.layout.mall_hpm_rv_item_coupon) {
    override fun onBindData(holder: CommonHolder, item: HpActivityBean.ContentBean) {
        Glide.with(holder.itemView.context)
                .asBitmap()
                .load(item.banner)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivCoupon))
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpActivityBean.ContentBean) {
        JHRoute.route(item.advlink)
    }
}
