/*
 * Handles the "more" tap of the new-shop section; it keeps the section data and reads advlink only
 * when tapped, so a link changed after construction is the one used.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeNewShopInfoBean

class NewShopMoreClickListener(private val shopData: HomeNewShopInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // "More" opens the section's link; a null link does nothing.
        shopData.advlink?.let {
            JHRoute.route(it)
        }
    }
}
