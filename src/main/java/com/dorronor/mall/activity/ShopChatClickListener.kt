/*
 * Routes through JHRoute to the goods' chat_url; when that url is empty or null, the click does
 * nothing.
 */
package com.dorronor.mall.activity

import android.text.TextUtils
import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.GoodsDetailsBean

internal class ShopChatClickListener(
    private val goodsDetail: GoodsDetailsBean
) : View.OnClickListener{


    override fun onClick(v: View) {
        if (!TextUtils.isEmpty(goodsDetail.chat_url)) {
            JHRoute.route(goodsDetail.chat_url)
        }
    }
}
