/*
 * Handles a failed group-buy list request by printing its stack trace.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

/**
 * 拼团商品列表 异常处理
 **/
object GroupBuyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
