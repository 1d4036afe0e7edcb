/*
 * Sends every item tap in a store product module to the one link of the module it was built with,
 * through JHRoute; the link is not checked for null or empty first.
 */
package com.dorronor.mall.utils

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.StoreProductModel

class StoreProductItemClickListener(private val product: StoreProductModel) :
    BaseListener<StoreProductModel.ContentBean> {
    override fun onItemClick(position: Int, itemData: StoreProductModel.ContentBean?) {
        // The clicked item and position are ignored; every item routes to the module's advlink.
        JHRoute.route(product.advlink)
    }
}
