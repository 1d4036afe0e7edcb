/*
 * Lists coupons with a title and description, and marks the row whose uniqueId equals
 * selectedUniqueId; taps on a row go to listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R

class CouponsListAdapter(context: Context) : BaseRvAdapter<CouponsInterface>(context) {

    /**
     * Assigning this value does not redraw rows; each row's mark changes on its next bind.
     */
    var selectedUniqueId: String? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data[position]
        holder.getView<TextView>(R.id.tv_title).text = data.title
        holder.getView<TextView>(R.id.tv_description).text =
            data.getDescription(context)
        // The selected state is set on every bind, so it is cleared on a recycled row as well.
        holder.getView<ImageView>(R.id.iv_select).isSelected =
            data.uniqueId == selectedUniqueId
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, data)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_list_item_coupons_layout
    }
}
