package com.dorronor.mall.utils

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpBannerBean
import com.youth.banner.listener.OnBannerListener

class BannerItemClickListener(private val data: HpBannerBean) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        // Position indexes content directly: the tapped page's own link is routed.
        JHRoute.route(data.content[position].advlink)
    }
}
