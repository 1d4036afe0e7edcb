/*
 * On click, routes the advlink stored in the discount goods bean's title.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.MyDisCountGoodsBean

class DisCountGoodsTitleClickListener(private val data:MyDisCountGoodsBean) :View.OnClickListener{
    override fun onClick(v: View?) {
        JHRoute.route(data.title.advlink)
    }
}
