/*
 * Shows a mixed list of orders, choosing a layout and view holder per row from the order's type
 * string. getItemViewType maps the type to a view type, getLayoutResourceId and onCreateViewHolder
 * turn it into a layout and holder, and onBindViewHolder hands the shared onActionClickListener
 * and the bean to that holder. An empty list still reports one row, which renders the empty-order
 * layout.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.view.ViewGroup
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R

class CommonOrderListAdapter(context: Context) : BaseRvAdapter<CommonOrderItemBean>(context) {

    companion object {
        @JvmField
        val VIEW_TYPE_WAIMAI = 18
        val VIEW_TYPE_PAOTUI = 19
        val VIEW_TYPE_MALL = 20
        val VIEW_TYPE_TANGSHI = 21
        val VIEW_TYPE_EMPTY = 22
    }

    var onActionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutResourceId = getLayoutResourceId(viewType)
        val itemView = inflater.inflate(layoutResourceId, parent, false)
        return when (viewType) {
            VIEW_TYPE_WAIMAI -> WaimaiOrderViewHolder(itemView)
            VIEW_TYPE_PAOTUI -> RunOrderViewHolder(itemView)
            VIEW_TYPE_MALL -> MallOrderViewHolder(itemView)
            VIEW_TYPE_TANGSHI -> TangShiOrderViewHolder(itemView)
            else -> object : AbsCommonOrderViewHolder(itemView) {
                override fun bindData(itemBean: CommonOrderItemBean) {}
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // Needed for the empty list: position 0 is then a placeholder row and data[0] would be out
        // of range.
        if (itemViewType == VIEW_TYPE_EMPTY) {
            return
        }
        val itemData = data[position]
        if (holder is AbsCommonOrderViewHolder) {
            holder.setOnActionClickListener(onActionClickListener)
            holder.bindData(itemData)
        }

    }

    override fun getLayoutResourceId(viewType: Int) = when (viewType) {
        VIEW_TYPE_WAIMAI -> R.layout.list_item_waimai_order_layout
        VIEW_TYPE_PAOTUI -> R.layout.list_item_run_order_layout
        VIEW_TYPE_MALL -> R.layout.list_item_mall_order_layout
        VIEW_TYPE_TANGSHI -> R.layout.list_item_tangshi_order_layout
        VIEW_TYPE_EMPTY -> R.layout.item_order_empty
        else -> R.layout.item_order_empty
    }

    override fun getItemViewType(position: Int): Int {
        // With no orders getItemCount reports 1, so position 0 becomes the placeholder; an order
        // whose type is none of the four known strings also shows the empty layout.
        if (position == 0 && super.getItemCount() == 0) {
            return VIEW_TYPE_EMPTY
        }
        val orderBean = data[position];
        return when (orderBean.type) {
            "waimai" -> VIEW_TYPE_WAIMAI
            "paotui" -> VIEW_TYPE_PAOTUI
            "mall" -> VIEW_TYPE_MALL
            "dinein" -> VIEW_TYPE_TANGSHI
            else -> VIEW_TYPE_EMPTY
        }
    }

    override fun getItemCount() = if (super.getItemCount() == 0) {
        1
    } else {
        super.getItemCount()
    }
}
