/*
 * Stateless singleton for marquee items: each tapped NewsInfoBean's link goes to JHRoute.route
 * unchanged.
 */
package com.dorronor.mall.utils

import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.widget.UPMarqueeView

object NewsRecommendItemClickListener : UPMarqueeView.OnItemClickListener {
    override fun onItemClick(itemData: HpNewsRecommend.NewsInfoBean) {
        JHRoute.route(itemData.link)
    }
}
