/*
 * Binds recommended products into a row showing image, title, price and original price, and opens
 * QiangGouGoodsDetailActivity for the item's product_id on tap. Both prices are shown as received,
 * without any number formatting, behind a ￥ prefix.
 */
package com.dorronor.mall.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_ypm_recommend.view.*

class YpRecommendAdapter : CommonRecyclerAdapter<YpRecommendBean.ItemsBean>(R.layout.mall_rv_item_ypm_recommend) {
    override fun onBindData(holder: CommonHolder, item: YpRecommendBean.ItemsBean) {
        with(holder.itemView) {
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvPrice.text = "￥${item.price}"
            tvOriginalPrice.text = "￥${item.max_price}"
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpRecommendBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
