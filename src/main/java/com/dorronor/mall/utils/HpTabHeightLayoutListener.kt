/*
 * Sizes a tab view to fill its ancestor SuperNestedScrollView once laid out, and gives the scroll
 * view the tab's top as its intercept height.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

import com.dorronor.mall.widget.SuperNestedScrollView

class HpTabHeightLayoutListener(private val view: View, private val tag: String) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed on the first call, so this sizing runs only once.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The nested scroll view sits three levels above the tab view
        val nsvScrollView = view.parent.parent.parent
        val totalHeight = view.top
        if (nsvScrollView is SuperNestedScrollView) {
            nsvScrollView.setInterceptHeight(totalHeight)
            val params = view.layoutParams
            params.height = nsvScrollView.measuredHeight
            Log.e(tag, "height:${params.height}")
            view.layoutParams = params
        }
    }
}
