/*
 * On click, routes the banner bean's own top-level advlink, not that of any content page.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpBannerBean

class BannerClickListener(private val data: HpBannerBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.advlink)
    }
}
