/*
 * A single shared RxJava error consumer; a throwable without a message is logged as the text
 * "null".
 */
package com.dorronor.waimai.home.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object BarrageErrorHandler : Consumer<Throwable> {
    /**
     * A failed barrage request is only logged.
     */
    override fun accept(it: Throwable) {
        Log.e("error", it.message.toString())
    }
}
