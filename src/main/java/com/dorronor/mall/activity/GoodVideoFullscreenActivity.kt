/*
 * Plays a single video in this screen, starting from a position handed over in the launching
 * intent, and reports progress and pause state back through shared static fields. The url and
 * position extras are read first, then the player is set up with the ExoPlayer-based media engine
 * and started. The first playing callback seeks to the handed-over position and pauses again if
 * SmallVideoUtil records a manual pause. On back, the current position and paused state are
 * written to Api before every player is released and the activity finishes.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.SmallVideoUtil
import com.dorronor.waimai.video.AGVideo
import com.dorronor.waimai.video.custommedia.JZMediaExo

import kotlinx.android.synthetic.main.activity_good_video_fullscreen.*

class GoodVideoFullscreenActivity : AppCompatActivity() {

    private var videoUrl: String? = ""          //全屏播放地址
    // Declared nullable, but getLongExtra returns a Long with 0 as the fallback, so this is never
    // null and the let blocks below always run.
    private var currentPosition: Long? = 0      //当前播放进度
    // Guards the one-time seek: cleared on the first playing callback.
    private var isFirstShow: Boolean = true     //第一次播放标识

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_video_fullscreen)
        isFirstShow = true
        videoUrl = intent.getStringExtra("url")
        currentPosition = intent.getLongExtra("position", 0)
        logd("url == $videoUrl == 当前位置 == $currentPosition")

        my_video.setJzVideoListener(object : AGVideo.JzVideoListener {
            override fun nextClick() {

            }

            override fun speedClick() {

            }

            override fun selectPartsClick() {

            }

            override fun backClick() {

            }

            override fun throwingScreenClick() {

            }

            override fun onVideoPlaying() {
                logd("视频开始播放了....")
                //第一次播放 尝试跳转到上次的进度 如果当前状态为暂停 则保持暂停状态
                if (isFirstShow) {
                    isFirstShow = false
                    //播放器初始化完成 开始跳转到需要播放的位置
                    currentPosition?.let {
                        my_video.seekToPosition(it)

                        //当前回到播放页面状态为暂停的情况下
                        if (SmallVideoUtil.isMyManualClickPause) {
                            logd("全屏页面检测到用户手动点击了暂停状态...")
                            // Pausing right after the seek keeps the paused state the user had
                            // chosen before this screen opened.
                            Jzvd.goOnPlayOnPause()
                            my_video.setPlayAndPauseViewStatus(0)
                        }
                    }
                }
            }

            override fun onVideoFinished() {
                logd("视频放完了 全屏页面...")
                // Playback reached the end, so the shared position is reset to 0 rather than
                // keeping the last progress.
                Api.currentVideoPosition = 0
            }

            override fun onClickReplay() {
                Log.d(Utils.TAG, "onClickReplay: fullscreen 点击了重播 == ")
            }

            override fun onClickFullscreen(videoUrl: String, currentPosi: Long) {
                Log.d(
                    Utils.TAG, "onClickFullscreen: 点击了全屏播放 == " + videoUrl
                            + "  /n当前位置 == " + currentPosi
                )
            }

            override fun onBackClicked() {
                // Position and state are read before releaseAllVideos below, which tears the
                // player down. They are stored in Api so the values outlive this finished
                // activity.
                val pos = my_video.currentPositionWhenPlaying
                // True only for STATE_PAUSE. Any other state, including buffering or complete, is
                // stored as not paused.
                Api.fullScreenIsManualPause = my_video.state == Jzvd.STATE_PAUSE
                logd("检测到全屏播放器的状态为 == ${Api.fullScreenIsManualPause}")

                Api.currentVideoPosition = pos
                logd("当前进度 == $pos")
                Jzvd.releaseAllVideos()
                finish()
            }

            override fun onCurrentPosiBack(currentPosi: Long) {
                Log.d(
                    Utils.TAG,
                    "onCurrentPosiBack: 当前主播放器进度 == $currentPosi"
                )

                // Keeps the shared position in step with each progress report from the player.
                Api.currentVideoPosition = currentPosi
            }

            override fun onSeekProgressEvent(eventVal: Int) {
                logd("进度条点击事件 == $eventVal")
            }
        })

        // A missing url extra leaves videoUrl null, and the source is built with it unchanged.
        my_video.setUp(
            JZDataSource(videoUrl, ""), Jzvd.SCREEN_NORMAL,
            JZMediaExo::class.java
        )

        // Runs whenever onCreate runs, because currentPosition is never null here. The seek itself
        // waits for the first playing callback.
        currentPosition?.let {
            my_video.startVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Debug logging under the fixed tag jyw, callable without an instance.
         */
        fun logd(str: String) {
            Log.d("jyw", str)
        }
    }
}
