/*
 * Recolours the search bar whenever the app bar reports a new state. Only the collapsed state
 * makes both the bar and its background frame solid white. The expanded state and every
 * intermediate state give a transparent bar over the drawable background.
 */
package com.dorronor.waimai.home.fragment

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.listener.AppBarStateChangeListener
import kotlin.jvm.internal.Ref

internal class ConfigSearchBarListener(
    val view: Ref.ObjectRef<View?>,
    val flBackground: FrameLayout?
) : AppBarStateChangeListener() {

    /**
     * The view is read through the holder on each call, so the listener updates whatever view the
     * holder holds at that moment. A null element or a null frame is skipped.
     */
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        if (state == State.EXPANDED) {
            Log.d("tmk","展开状态")
            view.element?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        } else if (state == State.COLLAPSED) {
            Log.d("tmk","折叠状态")
            view.element?.setBackgroundColor(Color.WHITE)
            flBackground?.setBackgroundColor(Color.WHITE)
        } else {
            Log.d("tmk","中间状态")
            view.element?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        }
    }
}
