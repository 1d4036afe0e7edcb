/*
 * Must run off the UI thread, because the sleep blocks the thread that runs it. Only the final
 * hide is posted to the UI thread.
 */
package com.dorronor.mall.activity

import com.dorronor.waimai.utils.SmallVideoUtil

/**
 * Hides the big player's controller 500ms later, on the UI thread.
 */
class LoopCheckRunnable(private val activity: QiangGouGoodsDetailActivity) : Runnable {
    override fun run() {
        Thread.sleep(500)
        activity.runOnUiThread {
            SmallVideoUtil.hideBigVideoController()
        }
    }
}
