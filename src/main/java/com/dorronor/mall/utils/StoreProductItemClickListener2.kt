/*
 * Item click handler whose every item tap, whatever position or ContentBean, routes to the advlink
 * of the constructor's StoreProductModel.
 */
package com.dorronor.mall.utils

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.StoreProductModel

class StoreProductItemClickListener2<T>(private val product: StoreProductModel) :
    BaseListener<StoreProductModel.ContentBean> {
    override fun onItemClick(position: Int, itemData: StoreProductModel.ContentBean?) {
        JHRoute.route(product.advlink)
    }
}
