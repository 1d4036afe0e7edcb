/*
 * Lets NewHomeFragment's update signal refresh the nearby-shop list. The adapter is looked up at
 * each call, so an adapter set after construction is still found.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.waimai.home.fragment.NewHomeFragment.UpdateListListener

internal class ShopRecyclerListener(private val recyclerView: RecyclerView?) : UpdateListListener {
    /**
     * Refreshes the shop list; does nothing if the view is null or holds another adapter.
     */
    override fun onUpdateList() {
        (recyclerView?.adapter as? RvNearbyAdapter)?.notifyDataSetChanged()
    }
}
