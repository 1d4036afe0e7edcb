/*
 * Generic adapter that inflates the same layout for every row and leaves binding and click
 * handling to subclasses through onBindData and onItemClicked. Its items are held in an
 * AdapterList created with this adapter.
 */
package com.dorronor.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class CommonRecyclerAdapter<T>(val layoutRes:Int) : RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder>() {

    var mCurrentPosition = 0

    val currentPosition:Int get() = mCurrentPosition

    val data = AdapterList<T>(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // Records the position being bound, so currentPosition is the row bound last, not a
        // selection.
        mCurrentPosition = position
        onBindData(holder,data[position])
        holder.itemView.setOnClickListener { onItemClicked(holder.itemView,position,data[position]) }
    }

    abstract fun onBindData(holder: CommonHolder, item:T)

    abstract fun onItemClicked(itemView: View, position:Int,item:T)

    override fun getItemCount(): Int = data.size


    class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
