/*
 * Answers each update-list callback by redrawing every row of the adapter it was given.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.home.fragment.NewHomeFragment.UpdateListListener

class NearbyListUpdateListener(private val listAdapter: RecyclerView.Adapter<*>) : UpdateListListener {
    override fun onUpdateList() {
        listAdapter.notifyDataSetChanged()
    }
}
