/*
 * One-shot global layout listener that, once the goods view is laid out, builds a GoodsCategory
 * from the view's top offset and the previously selected goods bean. It then hands that category
 * the goods tab data and RecyclerView, the SmartRefreshLayout and, when found two levels above
 * parentGroup, the SuperNestedScrollView.
 */
package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GoodsLayoutListener(
    private val view: View,
    private val parentGroup:ViewGroup,
    private val anchor: View,
    private val goodsBean: GoodsBean?,
    private val data: HpGoodsBean,
    private val rvGoods: RecyclerView,
    private val srlMain: SmartRefreshLayout) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first makes this body run once; later layout passes would otherwise
        // build a fresh GoodsCategory each time.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Read inside the layout callback, when top holds the laid-out offset within the view's
        // parent instead of the pre-layout zero.
        val totalHeight = view.top
        val goodsCategory = GoodsCategory(
            parentGroup.context,
            view,
            anchor,
            totalHeight,
            true,
            goodsBean
        )
        goodsCategory.setRecyclerView(
            data.button,
            data.defaultX,
            data.newX.style,
            data.newX.color,
            rvGoods
        )
        goodsCategory.setRefreshLayout(srlMain)
        // Only a SuperNestedScrollView exactly two levels above parentGroup is used; otherwise
        // GoodsCategory gets no scroll view and no intercept height is set.
        if (parentGroup.parent.parent is SuperNestedScrollView) {
            val nsvMain = parentGroup.parent.parent as SuperNestedScrollView
            // The same top offset passed to GoodsCategory becomes the scroll view's intercept
            // height, so both share one position.
            nsvMain.setInterceptHeight(totalHeight)
            goodsCategory.setNestedScrollView(nsvMain)
        }
    }
}
