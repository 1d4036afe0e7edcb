/*
 * Click handler that routes any click to the product's advlink through JHRoute, whichever view was
 * clicked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.StoreProductModel

class StoreProductClickListener(private val product: StoreProductModel): View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(product.advlink)
    }
}
