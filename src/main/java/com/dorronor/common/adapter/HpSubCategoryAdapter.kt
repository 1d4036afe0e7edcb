/*
 * Tracks a multi-select set of sub-categories keyed by cate_id and shows a check icon on each
 * selected row. A row tap toggles its entry, caps the set at eight with a toast, redraws every row
 * and reports the item and its new state to selectedChangeListener. The same map feeds binding,
 * clicks and the public methods. setSelectedSubCategory does not notify, so rows already bound
 * keep their old icon until the next rebind.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

import java.util.ArrayList
import java.util.LinkedHashMap

class HpSubCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {

    /**
     * Insertion order is kept, so getSelectedSubCategoryList returns items in the order they were
     * picked, and each cate_id is held once.
     */
    private val selectedSubCategory = LinkedHashMap<String, HpCateInfoBean.HpSubCateInfoBean>()

    var selectedChangeListener: ((HpCateInfoBean.HpSubCateInfoBean, Boolean) -> Unit)? = null

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.list_item_hp_sub_cate_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.title
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
        // INVISIBLE keeps the icon's space reserved, so the row layout does not shift when it
        // toggles.
        ivSelected.visibility = if (selectedSubCategory.containsKey(item.cate_id)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // The listener is replaced on every bind, so it always acts on the item now at this
        // position.
        holder.itemView.setOnClickListener {
            val isUnSelect: Boolean
            if (selectedSubCategory.containsKey(item.cate_id)) {
                isUnSelect = true
                selectedSubCategory.remove(item.cate_id)
            } else {
                // At most 8 sub categories can be selected
                if (selectedSubCategory.size < 8) {
                    isUnSelect = false
                    selectedSubCategory.put(item.cate_id, item)
                } else {
                    Toast.makeText(context, R.string.select_category_limit, Toast.LENGTH_SHORT).show()
                    // With eight already selected, tapping a ninth returns here, before the redraw
                    // and the callback, so nothing changes.
                    return@setOnClickListener
                }
            }
            notifyDataSetChanged()
            // The second argument is true after an add and false after a removal.
            selectedChangeListener?.invoke(item, !isUnSelect)
        }
    }

    /**
     * Does not fire selectedChangeListener.
     */
    fun removeSubCategory(cateId: String) {
        selectedSubCategory.remove(cateId)
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so changes to the list do not touch the selection.
     */
    fun getSelectedSubCategoryList(): ArrayList<HpCateInfoBean.HpSubCateInfoBean> =
            ArrayList(selectedSubCategory.values)

    /**
     * Adds without clearing, without the eight-item cap and without a redraw.
     */
    fun setSelectedSubCategory(selectedList: List<HpCateInfoBean.HpSubCateInfoBean>?) {
        selectedList?.forEach {
            this.selectedSubCategory.put(it.cate_id, it)
        }
    }

}
