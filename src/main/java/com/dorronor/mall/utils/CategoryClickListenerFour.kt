/*
 * One stateless object serves all lists that use it; the entry handed to onItemClick supplies the
 * link, so no data is captured at construction.
 */
package com.dorronor.mall.utils

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpCategoryBean

object CategoryClickListenerFour : BaseListener<HpCategoryBean.ContentBean> {
    override fun onItemClick(position: Int, itemData: HpCategoryBean.ContentBean) {
        // Position is ignored; each category entry carries its own link.
        JHRoute.route(itemData.advlink)
    }
}
