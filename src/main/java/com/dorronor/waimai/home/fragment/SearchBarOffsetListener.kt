/*
 * Keeps the home search bar's look in step with the app bar. The base class reports only state
 * changes, so the backgrounds are set once per switch, and a null view is left alone.
 */
package com.dorronor.waimai.home.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.listener.AppBarStateChangeListener

internal class SearchBarOffsetListener(
    val view: View?,
    val flBackground: FrameLayout?
) : AppBarStateChangeListener() {

    /**
     * Only the fully collapsed state turns both views white; expanded and in-between states both
     * use the transparent bar with the search drawable.
     */
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        if (state == State.COLLAPSED) {
            view?.setBackgroundColor(Color.WHITE)
            flBackground?.setBackgroundColor(Color.WHITE)
        } else {
            view?.setBackgroundColor(Color.TRANSPARENT)
            // A drawable rather than a colour, replacing the white set when collapsed.
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        }
    }
}
