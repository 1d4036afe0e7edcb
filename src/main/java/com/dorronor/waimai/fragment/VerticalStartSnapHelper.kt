/*
 * Smooth-scrolls a vertical RecyclerView so a chosen adapter position ends with its top edge at
 * the list's top, after padding, instead of merely becoming visible. snapToTargetPosition creates
 * a LinearSmoothScroller whose onTargetFound works out the exact distance once the target view is
 * laid out. It replaces the scroller's own action with that distance, a time from the custom speed
 * and a decelerating curve. Only the vertical direction is handled; the horizontal distance is
 * always 0.
 */
package com.dorronor.waimai.fragment

import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

public class VerticalStartSnapHelper(val mRecyclerView: RecyclerView) {
    private val TAG = this.javaClass.canonicalName
    /**
     * @param position 将要滚动到的position
     */
    fun snapToTargetPosition(position: Int) {
        // Returns early unless the layout manager can give scroll vectors, as LinearLayoutManager
        // does.
        if (mRecyclerView.layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return
        val layoutManager: RecyclerView.LayoutManager =
            mRecyclerView.layoutManager!!
        val smoothScroller: RecyclerView.SmoothScroller? = createScroller(layoutManager)
        Log.e(TAG, "smoothScroller:$smoothScroller")
        if (smoothScroller == null) return
        // -1 is the value passed when a category is not found; it starts no scroll.
        if(position== -1){
            return
        }
        smoothScroller.targetPosition = position
        mRecyclerView.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * 创建缓慢回弹到某一位置的Scroller
     *
     * @param layoutManager
     * @return
     */
    private fun createScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return createSnapScroller(layoutManager)
    }

    private fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            null
        } else object : LinearSmoothScroller(mRecyclerView.context) {
            /**
             * Called once the target view is laid out. A computed time of 0 means the distance is
             * 0, and then the action is left unchanged.
             */
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                val snapDistances = calculateDistanceToFinalSnap(
                    mRecyclerView.layoutManager!!, targetView
                )
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                val time = calculateTimeForScrolling(
                    Math.max(
                        Math.abs(dx),
                        Math.abs(dy)
                    )
                )
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }

            /**
             * This is the time in milliseconds per pixel, and a larger numerator scrolls more
             * slowly. At 400 dpi it is 0.25 ms per pixel, so a 1000 px move takes about 250 ms.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
    }

    /**
     * 计算需要滚动的距离，目前只处理竖直方向
     */
    private fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        // out[0] stays 0, so dx is always 0. When the layout cannot scroll vertically both values
        // are 0 and no update is made.
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(
                layoutManager,
                targetView,
                getVerticalHelper(layoutManager)
            )
        } else {
            out[1] = 0
        }

        return out
    }

    private fun distanceToStart(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper
    ): Int {
        val childStart = helper.getDecoratedStart(targetView)
        // With clipToPadding the list's top padding counts as the start. For a child whose top is
        // at 120 px and a top padding of 20 px, the list scrolls 100 px.
        val containerStart = if (layoutManager.clipToPadding) helper.startAfterPadding else 0
        return childStart - containerStart
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val helper = OrientationHelper.createVerticalHelper(layoutManager)
        return helper
    }

}
