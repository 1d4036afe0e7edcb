/*
 * Handles the "more" tap of a store product module by routing its advlink, read when tapped and
 * passed on unchecked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.StoreProductModel

class StoreProductMoreClickListener(private val product: StoreProductModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        // "More" routes to the module's advlink.
        JHRoute.route(product.advlink)
    }
}
