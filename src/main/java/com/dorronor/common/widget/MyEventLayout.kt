/*
 * Takes every touch event for itself and then decides, gesture by gesture, whether to pass copies
 * of the events to its first child. The first MOVE after a DOWN fixes the direction from the
 * larger offset. Vertical events are returned as unhandled, while horizontal drags and plain taps
 * are forwarded. Before the first forwarded event, a DOWN is built and sent, because the real DOWN
 * never reached the child. The state fields are reset on each DOWN.
 */
package com.dorronor.common.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout

class MyEventLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val TAG = this.javaClass.canonicalName
    private var lastMotionY: Float = 0.0F
    private var lastMotionX: Float = 0.0F
    private var needDispatchDown: Boolean = false
    private var isMoved: Boolean = false
    private var dispatchClick: Boolean = false
    private var scrollVertical: Boolean = false
    private var confirmedScrollOrientation: Boolean = false
    private var mLastMoveEvent: MotionEvent? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Child 0 never gets events directly, only the copies forwarded below.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.e(TAG, "${System.currentTimeMillis()}:onTouchEvent->${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The child has not yet seen a DOWN for this gesture.
                needDispatchDown = true
                lastMotionX = event.x
                lastMotionY = event.y
                dispatchClick = false
                isMoved = false
                scrollVertical = false
                confirmedScrollOrientation = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The first move decides whether the gesture is vertical or horizontal
                if (!confirmedScrollOrientation) {
                    val offsetX = Math.abs(event.x - lastMotionX)
                    val offsetY = Math.abs(event.y - lastMotionY)
                    // For example, a first move of dx 12 and dy 5 gives horizontal, and equal
                    // offsets also count as horizontal because the test is strict.
                    scrollVertical = offsetY > offsetX
                    confirmedScrollOrientation = true
                }
                isMoved = true
            }
            MotionEvent.ACTION_UP -> {
                // An UP with no MOVE before it counts as a tap.
                dispatchClick = !isMoved
            }
        }
        // Holds the current event of any action, so the DOWN built in
        // dispatchHorizontalTouchEventToChild takes its times and y from this same event.
        mLastMoveEvent = event
        // Vertical gestures are left to the parent, horizontal ones and clicks go to the child
        if (confirmedScrollOrientation) {
            if (scrollVertical) {
                return false
            } else {
                dispatchHorizontalTouchEventToChild(event)
            }
        }
        // For a tap, the direction was never confirmed, so only this branch forwards, and the
        // child gets a built DOWN followed by a copy of the UP.
        if (dispatchClick) {
            dispatchHorizontalTouchEventToChild(event)
        }
        return true
    }

    private fun dispatchHorizontalTouchEventToChild(current: MotionEvent): Boolean {
        var handle = false
        mLastMoveEvent?.let {
            // Synthesize the pending down event before the first forwarded event
            if (needDispatchDown) {
                val downEvent = MotionEvent.obtain(it.downTime, it.eventTime, MotionEvent.ACTION_DOWN, current.x, it.y, it.metaState)
                getChildAt(0).dispatchTouchEvent(downEvent)
                needDispatchDown = false
            }
            // The child gets its own copy of the event, and the result it returns is ignored by
            // onTouchEvent.
            val moveEvent = MotionEvent.obtain(current)
            handle = getChildAt(0).dispatchTouchEvent(moveEvent)
        }
        return handle
    }
}
