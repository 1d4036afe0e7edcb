/*
 * A click listener bound to one goods detail. chat_url is read when the tap happens, so a change
 * to that detail after binding is still seen.
 */
package com.dorronor.mall.activity

import android.text.TextUtils
import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.GoodsDetailsBean

class CustomerServiceClickListener(private val goodsDetail: GoodsDetailsBean) : View.OnClickListener {
    override fun onClick(it: View) {
        // Opens the shop's chat; a null or empty chat_url makes the tap do nothing.
        if (!TextUtils.isEmpty(goodsDetail.chat_url)) {
            JHRoute.route(goodsDetail.chat_url)
        }
    }
}
