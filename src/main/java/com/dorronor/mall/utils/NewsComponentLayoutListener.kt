/*
 * One-shot layout callback that connects a news category section to the surrounding
 * SuperNestedScrollView. On the first global layout it reads the view's top offset and builds a
 * NewsCategory from the indicator, list, refresh layout and data. When the scroll view is found
 * three parents up, it gives the scroll view that offset as its intercept point and stretches the
 * section to the scroll view's height.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.NewsCategory
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator

class NewsComponentLayoutListener(
    private val view: View,
    private val parent: ViewGroup,
    private val indicator: MagicIndicator,
    private val rvList: RecyclerView,
    private val srlMain: SmartRefreshLayout,
    private val data: NewsComponent
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first makes this run once, so the layout pass caused by the height
        // change below does not rebuild the category.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 拿到高度后可以做些操作
        val totalHeight = view.top
        val context = parent.context
        val category = NewsCategory(
            context,
            indicator,
            rvList,
            srlMain,
            data
        )
        // Without this exact ancestry the category is still created, but no scroll view is
        // attached and the height stays unchanged.
        if (parent.parent.parent is SuperNestedScrollView) {
            val nsvMan: SuperNestedScrollView = parent.parent.parent as SuperNestedScrollView
            // totalHeight is view.top, so interception starts once the scroll reaches the top
            // edge of this view.
            nsvMan.setInterceptHeight(totalHeight)
            category.setNestedScrollView(nsvMan, totalHeight)
            // 设置高度
            val layoutParams = view.layoutParams
            // Matching the scroll view's measured height lets the section fill the visible area
            // once scrolled to its top.
            layoutParams.height = nsvMan.measuredHeight
            view.layoutParams = layoutParams

            Log.e(
                HpModuleParser.TAG,
                "totalHeight:" + parent.measuredHeight
                        + ",top:" + totalHeight
                        + ",viewHeight:" + view.measuredHeight
                        + ",listHeight:" + srlMain.measuredHeight + ",nestedViewHeight:" + nsvMan.measuredHeight
            )
        }
    }
}
