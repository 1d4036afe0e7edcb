/*
 * Shows sub-categories as a single-select grid with a trailing "+" cell, capped at nine cells in
 * total. The selection is one cate_id string. A tap on a category sets it, redraws all cells and
 * passes the position and item to listener; the "+" cell passes null. setSelectSubCategory changes
 * the selection from outside, and getSelectedSubCategoryIndex maps it back to a data index.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

import kotlin.math.min

class HpSubCategoryAdapter2(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {

    /**
     * An empty id means nothing is selected, which getSelectedSubCategoryIndex checks first.
     */
    private var selectedCateId: String = ""

    fun getCateList(): List<HpCateInfoBean.HpSubCateInfoBean> {
        return data
    }

    fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.list_item_hp_sub_category_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The trailing position beyond the data shows a "+" entry
        val cate = if (position < data.size) data[position] else null
        (holder.itemView as TextView).text = cate?.title ?: "+"
        // On the "+" cell, cate?.cate_id is null and never equals this non-null id, so "+" is
        // never highlighted.
        holder.itemView.isSelected = selectedCateId == cate?.cate_id
        holder.itemView.setOnClickListener {
            // Tapping "+" keeps the previous selection.
            selectedCateId = cate?.cate_id ?: selectedCateId
            notifyDataSetChanged()
            listener?.onItemClick(position, cate)
        }
        val params = (holder.itemView as TextView).layoutParams as RecyclerView.LayoutParams
        // Middle column of the 3-column grid gets horizontal margins
        if (position % 3 == 1) {
            params.marginStart = 4.dp2px(context).toInt()
            params.marginEnd = 4.dp2px(context).toInt()
        } else {
            // The margins are reset because recycled views may still carry the middle-column
            // margins.
            params.marginStart = 0
            params.marginEnd = 0
        }
        (holder.itemView as TextView).layoutParams = params
    }


    override fun getItemCount(): Int {
        // Three items give four cells, ending with "+". With twelve items, min(9, 13) = 9, so cell
        // 8 shows data[8], the "+" is dropped and later items are hidden.
        return min(9, super.getItemCount() + 1)
    }

    /**
     * Redraws only when the id actually changes.
     */
    fun setSelectSubCategory(cate: HpCateInfoBean.HpSubCateInfoBean) {
        if (selectedCateId != cate.cate_id) {
            selectedCateId = cate.cate_id
            notifyDataSetChanged()
        }
    }

    /**
     * The result indexes data and can be 9 or more, which is a position the grid does not show.
     */
    fun getSelectedSubCategoryIndex(): Int {
        if (selectedCateId.isEmpty()) return -1
        for (idx in data.indices) {
            if (data[idx].cate_id == selectedCateId) {
                return idx
            }
        }
        return -1
    }

}
