/*
 * Logs each RxJava error's message under the "error" tag; a null message logs as "null".
 */
package com.dorronor.waimai.home.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object BarrageErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Log.e("error", it.message.toString())
    }
}
