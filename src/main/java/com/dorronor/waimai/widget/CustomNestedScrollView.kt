/*
 * Lets a nested-scrolling child's upward drag scroll this outer view first, until observableView
 * reaches the top. It can also refuse downward scrolling when disallowConsumePullDown is set.
 * onNestedPreScroll runs before the child, onNestedScroll handles what the child left over, and
 * scrollToHead jumps to the same stopping point.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.core.widget.NestedScrollView

class CustomNestedScrollView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attributes, defStyleAttr) {

    val TAG = CustomNestedScrollView::class.java.canonicalName
    //观察者的View
    var observableView: View? = null
    //是否禁止下拉
    var disallowConsumePullDown: Boolean = false

    /**
     * Above observableView's top, an upward drag (dy > 0) is taken here first, up to that top. The outer view
     * scrolls to that point before the child moves.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.e(TAG, "dy:$dy,type:$type,target:$target")
        //如果当前NestedScrollView还没有滑动到observableView的顶部
        if (observableView != null && scrollY < observableView!!.top && dy > 0) {
            //只滑动到observableView的顶部，剩余距离交给子View
            val delta = minOf(dy, observableView!!.top - scrollY)
            // For example, scrollY 300, observableView top 500 and dy 250 give delta 200, leaving
            // 50 for the child.
            scrollBy(0, delta)
            //告诉子View，我消费了多少距离
            consumed[1] = delta
            return
        }
        // When pull-down is disallowed, no downward pre-scroll is consumed here, so the child gets
        // all of it.
        if (disallowConsumePullDown && dy < 0) {
            return
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }

    /**
     * When pull-down is disallowed, leftover downward scroll from the child is dropped rather than
     * scrolling this view.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        //禁止下拉时不处理子View未消费的向下滚动
        if (disallowConsumePullDown && dyUnconsumed < 0) {
            return
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    fun scrollToHead() {
        if (observableView != null) {
            scrollTo(0, observableView!!.top)
        }
    }

}
