/*
 * Makes a banner RecyclerView advance itself one page at a time while keeping pager-style
 * snapping. Attaching stores a weak reference to the view, adds a touch observer and posts the
 * first delayed message. Each message snaps to the item after the current one and posts the next
 * message, so the loop repeats every duration milliseconds (3000 by default). A touch down removes
 * pending messages, and a touch up or cancel restarts the countdown. The loop stops itself once
 * the view or its layout manager is gone.
 */
package com.dorronor.waimai.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * 轮播图控制助手
 * 触摸事件时轮播动画的暂停和恢复
 */
class BannerSnapHelper(
    val duration: Long = 3000
) : PagerSnapHelper() {

    /**
     * The reference is weak so that the pending handler messages do not keep the RecyclerView
     * alive.
     */
    private var weakReference: WeakReference<RecyclerView>? = null
    private val TAG = BannerSnapHelper::class.java.canonicalName

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            snapToNext()
        }
    }

    private fun snapToNext() {
        // The early return inside the lambdas leaves snapToNext, so the loop is rescheduled only
        // while the view and its layout manager exist.
        weakReference?.get()?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager
            layoutManager?.run {
                // If no view is snapped yet, this tick does not scroll but the loop is still
                // rescheduled.
                findSnapView(this)?.run {
                    val currentPosition = getPosition(this)
                    val nextPosition = currentPosition + 1
                    snapToTargetPosition(nextPosition)
                }
                mHandler.sendEmptyMessageDelayed(1, duration)
                return
            }
        }

        // Reached only when the view has been collected or has no layout manager. Clearing all
        // messages ends the auto-scroll.
        mHandler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.run {
            weakReference = WeakReference(this)

            addOnItemTouchListener(object: RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            Log.e(TAG, "actionDown")
                            mHandler.removeCallbacksAndMessages(null)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            Log.e(TAG, "actionUp")
                            mHandler.sendEmptyMessageDelayed(1, duration)
                        }
                    }

                    // Returns the base result, so touches are only watched to pause and resume the
                    // timer and still reach the list.
                    return super.onInterceptTouchEvent(rv, e)
                }
            })
        }
      // Starts the first tick even when null was passed in. snapToNext then finds no view and
      // clears the queue.
      mHandler.sendEmptyMessageDelayed(1, duration)
    }

    /**
     * Uses the pager scroller from createScroller so the move animates and lands snapped like a
     * swipe. If no scroller is returned, nothing happens.
     */
    private fun snapToTargetPosition(targetPosition: Int) {
        weakReference?.get()?.run {
            val layoutManager = layoutManager
            layoutManager?.run {
                createScroller(layoutManager)?.run {
                    this.targetPosition = targetPosition
                    layoutManager.startSmoothScroll(this)
                }
            }
        }
    }
}
