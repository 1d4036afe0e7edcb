/*
 * After the view's first global layout, sets the scroll view's intercept height from the view's
 * bottom, sizes the refresh layout from the scroll view's measured height, then creates a
 * LifeComponentManager for the view, scroll view and data.
 */
package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.utils.LifeComponentManager
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.mall.widget.dp2px
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class LifeComponentLayoutListener(
    private val view: View,
    private val nestedScrollView: SuperNestedScrollView,
    private val srlMain: SmartRefreshLayout,
    private val parent: ViewGroup,
    private val data: LifeComponent
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed at once so the sizing and manager creation happen only once.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Example: a view bottom of 300px gives an intercept height of 600px.
        nestedScrollView.setInterceptHeight(view.bottom * 2)
        val params = srlMain.layoutParams
        // Refresh layout fills the scroll view minus 40dp
        params.height = nestedScrollView.measuredHeight - dp2px(
            40,
            parent.context
        ).toInt()
        // Reassigning layoutParams triggers a new layout so the height change takes effect.
        srlMain.layoutParams = params

        // Built after the resize; the manager instance is not stored here.
        LifeComponentManager(parent.context, view,nestedScrollView, data)
    }
}
