/*
 * Centres a chosen item in a horizontal RecyclerView by running a LinearSmoothScroller. Once the
 * target view is laid out, the scroller replaces its final scroll with one whose distance
 * distanceToCenter computes. The scroller also runs at a fixed, slower rate per pixel.
 */
package com.dorronor.waimai.adapter

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Smooth-scrolls a horizontal list so the target item's centre lines up with the list's centre
 * (as far as the list can scroll).
 */
class HorizontalCenterSnapHelper(val mRecyclerView: RecyclerView) {

    /**
     * @param position 将要滚动到的position; -1 starts no scroll
     */
    fun snapToTargetPosition(position: Int) {
        val layoutManager = mRecyclerView.layoutManager
        // LinearSmoothScroller needs a ScrollVectorProvider to find a target not yet laid out.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider || position == -1) return
        val smoothScroller = object : LinearSmoothScroller(mRecyclerView.context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                // dx is positive when the item sits right of centre, and the content then moves by
                // dx. A dx of 0 yields zero time, so no update is made and the scroll ends.
                val dx = distanceToCenter(layoutManager, targetView)
                val time = calculateTimeForDeceleration(Math.abs(dx))
                if (time > 0) {
                    action.update(dx, 0, time, mDecelerateInterpolator)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Sets the milliseconds spent per pixel. At 480 dpi this is about 0.21 ms, so 460
                // px take roughly 96 ms before deceleration.
                return 100f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        layoutManager.startSmoothScroll(smoothScroller)
    }

    private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View): Int {
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        val containerCenter = helper.startAfterPadding + helper.totalSpace / 2
        // For example, with padding 0, a width of 1080 and a child starting at 900 that is 200
        // wide, the result is 1000 - 540 = 460 px to scroll.
        return childCenter - containerCenter
    }
}
