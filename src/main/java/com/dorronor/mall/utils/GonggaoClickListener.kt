/*
 * Routes a click to the notice's link through JHRoute; a missing notice passes null.
 */
package com.dorronor.mall.utils

import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeGonggaoBean

class GonggaoClickListener(private val data: HomeGonggaoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        JHRoute.route(data.gonggao?.link)
    }
}
