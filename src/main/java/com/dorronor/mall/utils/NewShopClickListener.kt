/*
 * On click, routes the shop bean's advlink; when advlink is null, nothing is routed.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeNewShopInfoBean

class NewShopClickListener(private val shopData: HomeNewShopInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        shopData.advlink?.let {
            JHRoute.route(it)
        }
    }
}
