/*
 * Item listener that routes the shop bean's single advlink for any tapped item; neither position
 * nor item changes the target.
 */
package com.dorronor.mall.utils

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeNewShopInfoBean

class NewShopItemClickListener(private val shopData: HomeNewShopInfoBean) : BaseListener<HomeNewShopInfoBean.ContentBean> {
    override fun onItemClick(position: Int, item: HomeNewShopInfoBean.ContentBean) {
        JHRoute.route(shopData.advlink)
    }
}
