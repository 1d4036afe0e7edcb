/*
 * Redraws the recycler view's rows on each update-list callback, only when the view exists and its
 * adapter is an RvNearbyAdapter.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.waimai.home.fragment.NewHomeFragment.UpdateListListener

class RvNearbyUpdateListener(private val recyclerView: RecyclerView?) : UpdateListListener {
    override fun onUpdateList() {
        (recyclerView?.adapter as? RvNearbyAdapter)?.notifyDataSetChanged()
    }
}
