/*
 * Shows each category title as a row and highlights the row at index. Tapping a row sets index to
 * that row's position, reports the tap to listener, and then rebinds every row so the highlight
 * moves.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.waimai.R

class CateAdapter(context: Context) : BaseRvAdapter<CateInfoBean>(context) {

    /**
     * Position of the highlighted entry, the category whose goods were asked for last. It starts on
     * the first one.
     */
    var index = 0
        private set
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data[position]
        (holder.itemView as TextView).text = data.title
        holder.itemView.setOnClickListener {
            index = position
            listener?.onItemClick(position, data)
            notifyDataSetChanged()
        }
        // Both branches set a color because a recycled view keeps the last background it was
        // given.
        if (index == position) {
            holder.itemView.setBackgroundColor(Color.WHITE)
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_list_item_cate_layout
    }
}
