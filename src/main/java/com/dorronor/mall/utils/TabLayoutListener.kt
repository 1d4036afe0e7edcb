package com.dorronor.mall.utils

import android.view.View
import android.view.ViewTreeObserver

import com.dorronor.mall.widget.SuperNestedScrollView

/**
 * Once the tab module is laid out, makes it as tall as the nested scroll view above it, and has
 * that scroll view intercept from the module's top, so the tabs stick when scrolled up.
 */
class TabLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first because changing layoutParams below triggers another layout pass.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The nested scroll view sits three levels above the tab view; a module view that a reload
        // of the modules has already replaced has none.
        val nsvScrollView = view.parent?.parent?.parent
        val totalHeight = view.top
        if (nsvScrollView is SuperNestedScrollView) {
            nsvScrollView.setInterceptHeight(totalHeight)
            val params = view.layoutParams
            params.height = nsvScrollView.measuredHeight
            view.layoutParams = params
        }
    }
}
