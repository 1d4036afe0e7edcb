/*
 * Shows a category list as single-select text rows: the selected row uses one text and background
 * colour pair, the rest another. A tap stores its position, redraws the whole list and then
 * notifies the listener.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

class HpCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean>(context) {


    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private var selectedPosition: Int = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val textView = holder.itemView as TextView
        textView.text = item.title

        val textColor =
            ContextCompat.getColor(textView.context, if (selectedPosition == position) R.color.color_FD7F00 else R.color.color_333333)

        val bgColor =
            ContextCompat.getColor(textView.context, if (selectedPosition == position) R.color.white else R.color.color_F9F9F9)
        textView.setTextColor(textColor)
        textView.setBackgroundColor(bgColor)
        holder.itemView.setOnClickListener {
            this.selectedPosition = position
            // Redraws all rows so the previously selected one also loses its colours.
            notifyDataSetChanged()
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_hp_cate_layout
    }
}
