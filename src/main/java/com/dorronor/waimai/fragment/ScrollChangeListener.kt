/*
 * Reports which product category the user has scrolled to in a list backed by
 * MarketProductAdapter. On each scroll it reads the first visible position, asks the adapter for
 * that row's view type, and takes the category id from the product or category-node row found
 * there. Two fields remember the last position and the last id, so the callback fires only when
 * the category actually changes. Nothing is reported while the layout manager is running a smooth
 * scroll.
 */
package com.dorronor.waimai.fragment

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.adapter.MarketProductAdapter

class ScrollChangeListener : RecyclerView.OnScrollListener() {
    private val TAG = this.javaClass.canonicalName
    /**
     * Starts at -1 so the first real position always counts as a change. It is updated before the
     * adapter is checked, so a row is never looked at twice in a row, even when its type matches
     * neither branch.
     */
    private var prePosition = -1
    /**
     * The String passed is a cat_id or cate_id value, not a position. It is called once per
     * change, so rows 3, 4 and 5 of the same category give one call.
     */
    var onCateChangeListener: ((targetPosition: String) -> Unit)? = null
    /**
     * Holds the last id reported; compared against both product cat_id and node cate_id values.
     */
    private var preCateId: String = ""
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        Log.e(TAG, "isSmoothScrolling:${layoutManager?.isSmoothScrolling}")
        // Skips programmatic smooth scrolls, such as the one SuperMarketFragment starts through
        // VerticalStartSnapHelper. This way the categories passed on the way are not reported and
        // do not overwrite the selection the user just made.
        if (layoutManager != null && layoutManager.isSmoothScrolling) {
            return
        }
        var adapter: MarketProductAdapter? = null
        val firstVisibleItemPosition: Int? =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, and null results when
        // the layout manager is not linear; both end the call. Scrolling within the same first row
        // also returns here, so the adapter is not queried again for it.
        if (firstVisibleItemPosition != null && firstVisibleItemPosition >= 0 && prePosition != firstVisibleItemPosition) {
            prePosition = firstVisibleItemPosition
        } else {
            return
        }
        adapter = recyclerView.adapter as? MarketProductAdapter
        if (adapter != null) {
            when (adapter.getItemViewType(firstVisibleItemPosition)) {
                // For a product the goods' cat_id is reported; items without a cat_id are
                // skipped.
                MarketProductAdapter.VIEW_TYPE_PRODUCT -> {
                    val goods = adapter.getTrueItemData(firstVisibleItemPosition)
                    if (goods.cat_id != null && goods.cat_id != preCateId) {
                        onCateChangeListener?.invoke(goods.cat_id!!)
                        preCateId = goods.cat_id!!
                    }
                }
                // For a category node the cate_id of the item's cateNodeInfo is reported.
                MarketProductAdapter.VIEW_TYPE_CATE_NODE -> {
                    val cateNodeInfo = adapter.getTrueItemData(firstVisibleItemPosition).cateNodeInfo
                    if (cateNodeInfo != null && cateNodeInfo.cate_id != preCateId) {
                        onCateChangeListener?.invoke(cateNodeInfo.cate_id)
                        preCateId = cateNodeInfo.cate_id
                    }
                }
            }
        }
    }
}
