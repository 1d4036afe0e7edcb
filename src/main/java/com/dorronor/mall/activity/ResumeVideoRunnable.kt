/*
 * Runs on a background thread, because the sleep blocks whichever thread runs it. The video and
 * activity stay referenced until the run ends.
 */
package com.dorronor.mall.activity

import com.dorronor.waimai.video.AGVideo

/**
 * Restarts the main video after the return from full screen: waits 500ms, then starts it on the
 * UI thread, where the player must be started.
 */
class ResumeVideoRunnable(
    private val video: AGVideo,
    private val activity: QiangGouGoodsDetailActivity
) : Runnable {
    override fun run() {
        Thread.sleep(500)
        activity.runOnUiThread {
            video.startVideo()
        }
    }
}
