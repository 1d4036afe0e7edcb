/*
 * Shows each string of data as one row and passes taps to the listener set with
 * setOnItemClickListener.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.waimai.R

/**
 * The order types of the order screen's title popup, one text row each; a tap reports the type.
 */
class OrderTypeListAdapter(context: Context) : BaseRvAdapter<String>(context) {

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_list_universal_item_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        (holder.itemView as TextView).text = item
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }
}
