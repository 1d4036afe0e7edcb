/*
 * Keeps a row of dot views in step with a ViewPager by recolouring them when a page is selected;
 * scroll callbacks do nothing.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * 分类
 */
class CategoryPageChangeListener(private val llDots: LinearLayout) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Example: with 3 dots and position 1, child 1 turns #999999 and children 0 and 2 turn
        // #eeeeee; a position past childCount leaves every dot light.
        for (index in 0 until llDots.childCount) {
            if (index == position) {
                val dot = llDots.getChildAt(position)
                dot.setBackgroundColor(Color.parseColor("#999999"))
            } else {
                val dot = llDots.getChildAt(index)
                dot.setBackgroundColor(Color.parseColor("#eeeeee"))
            }
        }
    }
}
