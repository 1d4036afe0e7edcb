/*
 * A click routes to the advlink of the first item in the list, which is cast to
 * HomeHongbaoBean.ContentBean.
 */
package com.dorronor.waimai.home.fragment

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeHongbaoBean

internal class HongbaoClickListener(val content: List<*>) : View.OnClickListener {
    override fun onClick(it: View) {
        JHRoute.route((content[0] as HomeHongbaoBean.ContentBean).advlink)
    }
}
