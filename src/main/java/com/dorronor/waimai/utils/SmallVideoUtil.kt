/*
 * Coordinates a small and a big VideoView, plus a big AGVideo, through shared singleton state, so
 * that starting one view pauses the other and playback resumes from a shared position. pause
 * stores the playing position in Api.currentVideoPosition and, if currentBigAGVideo is set, seeks
 * it there. start then seeks the view it starts to that same position. setVideoPath and
 * setBigVideoPath must run first, because they register the views that start and stop compare
 * against.
 */
package com.dorronor.waimai.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import com.dorronor.common.utils.Api
import com.dorronor.waimai.video.AGVideo

object SmallVideoUtil {
    public var currentPosition = 0
    var isShowing = false

    var mVideoViewSmall: VideoView? = null
    var mBigMediaController: MediaController? = null
    var mSmallMediaController: MediaController? = null
    var mVideoViewBig: VideoView? = null
    @JvmStatic
    lateinit var isMainVideoBack:String//主界面返回网页  检测网页所在类型
    var firstIsVideo=false
    var isPlaying=false
    /**
     * Overwritten by every path setter and start call with the latest view's duration, read right
     * after setVideoURI and so possibly before the clip is prepared.
     */
    var duration=0
    @JvmStatic
    public lateinit var currentBigAGVideo: AGVideo
    /**
     * Showing the small window starts it, which pauses the big view; hiding it pauses it and saves
     * its position.
     */
    public fun setIsShowSmall(isShow:Boolean,mVideoViewSmall:VideoView) {
        this.isShowing = isShow

        if(isShow){
            start(mVideoViewSmall)
        }else{
            pause(mVideoViewSmall)
        }
    }

    //设置小视频窗口
    fun setVideoPath(context: Context, path: String, mVideoViewSmall: VideoView) {
        val uri = Uri.parse(path)

        // Each call creates a new controller, replacing the one that hideBigVideoController hides.
        mSmallMediaController = MediaController(context)

        mVideoViewSmall.setMediaController(mSmallMediaController)
        //使用setVideoURI()方法加载视频，参数即所要加载的视频的Uri
        mVideoViewSmall.setVideoURI(uri)

        //获取焦点
        mVideoViewSmall.requestFocus()

        duration = mVideoViewSmall.duration

        // Kept so start and stop can recognise and reach the small view later.
        this.mVideoViewSmall = mVideoViewSmall
    }

    //设置大视频窗口
    @JvmStatic
    fun setBigVideoPath(context: Context, path: String, mVideoViewBig: VideoView) {
        val uri = Uri.parse(path)
        //使用setVideoURI()方法加载视频，参数即所要加载的视频的Uri
        mBigMediaController = MediaController(context)
        mVideoViewBig.setMediaController(mBigMediaController)
        mVideoViewBig.setVideoURI(uri)

        duration=mVideoViewBig.duration
        this.mVideoViewBig = mVideoViewBig
    }

    //隐藏系统媒体控制器
    @JvmStatic
    fun hideBigVideoController() {
        if (mBigMediaController != null) {
            mBigMediaController?.visibility=View.GONE
            Log.d("jyw","\u5927\u89c6\u9891\u63a7\u5236\u5668\u5df2\u88ab\u9690\u85cf")
        }
        if (mSmallMediaController != null) {
            mSmallMediaController?.visibility=View.GONE
            Log.d("jyw","\u5c0f\u89c6\u9891\u63a7\u5236\u5668\u5df2\u88ab\u9690\u85cf")
        }
    }


    @JvmStatic
    fun start(path: VideoView) {
        //根视频和子视频播放  ，无论是大小视频切换时，先停止了另一个视频
        if (path == mVideoViewSmall) {
            pause(mVideoViewBig)
            Log.d("jyw", "\u51c6\u5907\u64ad\u653e\u5c0f\u89c6\u9891")
            hideBigVideoController()
        } else if (path == mVideoViewBig) {
            pause(mVideoViewSmall)
            Log.d("jyw", "\u51c6\u5907\u64ad\u653e\u5927\u89c6\u9891...")
        }
        duration=path.duration
        //跳转的时候是移动到该位置，而不是从0开始
        if(Api.currentVideoPosition.toInt()!=0&&Api.currentVideoPosition.toInt()!=duration){
            // Once the view is prepared, a completed seek starts playback if it is not already
            // playing, which covers a view that was not ready when seekTo was first called.
            path.setOnPreparedListener { mp ->
                mp.setOnSeekCompleteListener { // 设置跳转到xx ms时候开始播放，如果设置后调用pause()方法就可以达到跳转到xx ms停止播放的目的
                    if (!path.isPlaying) {
                        path.start()
                        Log.d("jyw", "\u8df3\u8f6c\u64ad\u653e...")
                    }
                }
            }

            if (!path.isPlaying) {
                path.seekTo(Api.currentVideoPosition.toInt())
                path.start()
                Log.d("jyw", "\u8df3\u8f6c\u64ad\u653e...")
            }
        }else{
            if(!path.isPlaying){
                path.start()
                Log.d("jyw", "\u6b63\u5e38\u64ad\u653e...")
            }
        }
    }


    @JvmStatic
    fun pause(path: VideoView?) {
        if (path != null) {
            if (path.isPlaying) {
                //暂停的时候记录当前的位置，恢复视频的时候达到该位置
                Api.currentVideoPosition=path.currentPosition.toLong()
                path.pause()

                Log.d("jyw","SmallVideoUtil\u6682\u505c\u89c6\u9891...currentPosition= ${Api.currentVideoPosition}")

                // The isInitialized check avoids the lateinit exception when no big AGVideo was
                // ever assigned.
                if (::currentBigAGVideo.isInitialized) {
                    Log.d("jyw", "SmallVideoUtil\u6682\u505c\u89c6\u9891...\u6267\u884c\u8df3\u8f6c= ${Api.currentVideoPosition}")
                    currentBigAGVideo.seekToPosition(Api.currentVideoPosition)
                }
            }
        }
    }
    @JvmStatic
    fun stop(videoSmall: VideoView) {
        videoSmall.suspend()
        if (mVideoViewBig != null) {
            mVideoViewBig?.suspend()
            Log.d("jyw", "\u5927\u7684\u89c6\u9891\u88ab\u91ca\u653e\u4e86...")
        }
        if (mVideoViewSmall != null) {
            mVideoViewSmall?.suspend()
            Log.d("jyw", "\u5c0f\u7684\u89c6\u9891\u88ab\u91ca\u653e\u4e86...")
        }
    }

    /**
     * 获取视频是否播放完成
     */
    val isVideoFinished: Boolean
        @JvmName("getIsVideoFinished")
        get() {
            // Compares the AGVideo state with a fixed code; like the getters below, it throws if
            // currentBigAGVideo was never assigned.
            return currentBigAGVideo.state == 7
        }

    /**
     * 获取视频是否正在暂停
     */
    val isVideoPaused: Boolean
        @JvmName("getIsVideoPaused")
        get() {
            return currentBigAGVideo.state == 6
        }

    /**
     * 获取视频是否正在播放
     */
    val isVideoPlaying: Boolean
        @JvmName("getIsVideoPlaying")
        get() {
            return currentBigAGVideo.state == 5
        }

    /**
     * 获取视频是否自己手动暂停的
     */
    val isMyManualClickPause: Boolean
        @JvmName("getIsMyManualClickPause")
        get() {
            return currentBigAGVideo.isMyManualClickPause
        }


}
