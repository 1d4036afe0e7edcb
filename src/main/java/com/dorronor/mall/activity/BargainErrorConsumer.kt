/*
 * Handles a failed bargain list request by printing its stack trace.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

/**
 * 砍价商品列表 错误处理
 **/
object BargainErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
