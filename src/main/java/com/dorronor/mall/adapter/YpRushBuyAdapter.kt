/*
 * Binds rush-buy items into a compact row with image, title, activity price and remaining stock,
 * and opens QiangGouGoodsDetailActivity for the item's product_id on tap. Price and stock are
 * shown as received, and the stock gets the "仅剩" prefix, so 8 becomes "仅剩8".
 */
package com.dorronor.mall.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_ypm_rush_to_buy.view.*

class YpRushBuyAdapter : CommonRecyclerAdapter<YpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_ypm_rush_to_buy) {
    override fun onBindData(holder: CommonHolder, item: YpRushBuyBean.ItemsBean) {
        with(holder.itemView) {
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            tvPrice.text = "￥${item.huodong_price}"
            tvSurplus.text = "仅剩${item.huodong_stock}"
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpRushBuyBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
