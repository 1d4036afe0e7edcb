/*
 * One-shot layout callback that sizes the shop section to the nested scroll view and builds the
 * shop list controller used for sticky scrolling. The view's top offset becomes the intercept
 * height. When from is "all" it builds a mall category over mallData; any other value builds a
 * takeaway category over waimaiData, its tabs and a sort order. Both paths attach the shop list,
 * the optional three-menu list and the refresh layout. Under a SuperNestedScrollView they then
 * shorten the refresh layout by 110 dp and hand the scroll view to the category.
 */
package com.dorronor.mall.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.jvm.internal.Ref

/**
 * 商家的 layout 的高度监听，用于滑动置顶处理
 */
class ShopLayoutListener(
    private val view: View,
    private val parent: ViewGroup,
    private val data: HpShopBean,
    private val anchor: View,
    private val mallData: ShopListBean?,
    private val rvShops: RecyclerView,
    private val isShowThreeMenu: Ref.BooleanRef,
    private val rvThreeMenu: RecyclerView,
    private val srlMain: SmartRefreshLayout,
    private val waimaiData: HomeShopItems?,
    private val clTitleTag: View,
    private val shopCategory: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps the height changes made below from triggering this setup a
        // second time.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 拿到高度后可以做些操作
        val totalHeight = view.top

        // 设置高度
        val params = view.layoutParams
        // This is the same ancestor that is later checked for SuperNestedScrollView, but here it
        // is read before any type check.
        val parentParent =
            parent.parent
        params.height = (parentParent.parent as View).measuredHeight // 设置为 NSV 的高度
        view.layoutParams = params

        view.measuredHeight
        view.height
        // The comparison is exact, so only the string "all" takes the mall path.
        if (data.from == "all") {
            val category = MallShopCategory(
                parent.context,
                view,
                anchor,
                totalHeight,
                mallList = mallData
            )
            category.setRecyclerView(rvShops)
            // isShowThreeMenu is a shared Ref, so its value at layout time decides whether the
            // three-menu list is wired.
            if (isShowThreeMenu.element) {
                category.setThreeMenuRecyclerView(data, rvThreeMenu)
            }
            // 设置下拉刷新
            category.setRefreshLayout(srlMain)

            if (parent.parent.parent is SuperNestedScrollView) {
                val nsvMan: SuperNestedScrollView =
                    parent.parent.parent as SuperNestedScrollView

                // 设置 srl 的高度
                val layoutParams = srlMain.layoutParams
                // Example: a 2000 px scroll view at density 3.0 gives 110 dp = 330 px, so the
                // refresh layout becomes 1670 px tall.
                layoutParams.height = nsvMan.measuredHeight - dp2px(110, parent.context).toInt()
                srlMain.layoutParams = layoutParams

                // Interception begins once the scroll reaches this section's top offset.
                nsvMan.setInterceptHeight(totalHeight)
                category.setNestedScrollView( nsvMan)
            }
        } else {
            val category = WaiMaiShopCategory(
                parent.context, view, anchor, data.from, totalHeight,
                waimaiData, data.tablist, data.defaultx
            )
            // 默认排序
            val defaultSortTag =
                if (TextUtils.isEmpty(data.youhui)) "short" else data.youhui
            category.setRecyclerView(defaultSortTag, rvShops)
            if (isShowThreeMenu.element) {
                category.setThreeMenuRecyclerView(data, rvThreeMenu)
            }
            // 设置下拉刷新
            category.setRefreshLayout(srlMain)

            if (parent.parent.parent is SuperNestedScrollView) {
                val nsvMan: SuperNestedScrollView =
                    parent.parent.parent as SuperNestedScrollView

                // 设置 srl 的高度
                val layoutParams = srlMain.layoutParams
                layoutParams.height = nsvMan.measuredHeight - dp2px(110, parent.context).toInt()
                srlMain.layoutParams = layoutParams

                nsvMan.setInterceptHeight(totalHeight)
                // Only the takeaway path registers the title tag, category bar and lists with the
                // scroll view.
                nsvMan.setCateView(clTitleTag, shopCategory, rvThreeMenu, srlMain, rvShops)
                category.setNestedScrollView( nsvMan)
            }
            // Only the takeaway path loads data here, after the lists, the refresh layout and the
            // scroll view are attached.
            category.refresh()
        }
    }
}
