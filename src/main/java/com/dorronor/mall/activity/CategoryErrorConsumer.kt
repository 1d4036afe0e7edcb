/*
 * Logs a failed category request's message at error level, or an empty string when the message is
 * null.
 */
package com.dorronor.mall.activity

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * 请求分类数据错误处理
 **/
object CategoryErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable){
        Log.e("tag",t.message?:"")
    }
}
