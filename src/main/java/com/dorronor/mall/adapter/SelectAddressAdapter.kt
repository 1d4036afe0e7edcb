/*
 * Lists addresses with a single-selection checkmark and shows one placeholder row when the list is
 * empty. A row click stores its position in index and redraws every row so that only that row
 * shows the mark. selectAddress then returns the chosen address.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

class SelectAddressAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {

    companion object {
        private const val VIEW_TYPE_NORMAL = 18
        private const val VIEW_TYPE_EMPTY = 19
    }

    /**
     * Starts at 0, so the first address is preselected.
     */
    private var index = 0
    override fun getLayoutResourceId(viewType: Int) = if (viewType == VIEW_TYPE_NORMAL) R.layout.mall_list_item_select_address_layout else R.layout.mall_empty_address_layout

    /**
     * Reports one row when there is no data, so the empty layout (view type 19) still appears.
     */
    override fun getItemCount(): Int = if (super.getItemCount() > 0) super.getItemCount() else 1

    override fun getItemViewType(position: Int): Int = if (position == 0 && data.size == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val bean: AddressBean = data[position]
        holder.getView<TextView>(R.id.tv_name).setText(bean.contact)
        holder.getView<TextView>(R.id.tv_phone_num).setText(bean.mobile)
        holder.getView<TextView>(R.id.tv_address).setText(bean.addr + bean.house)
        holder.getView<View>(R.id.iv_select).setVisibility(if (index == position) View.VISIBLE else View.GONE)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // position is captured when the row is bound. notifyDataSetChanged rebinds every
                // row, which moves the mark to this one.
                index = position
                notifyDataSetChanged()
            }
        })
    }

    val selectAddress // 空list时返回null
            : AddressBean?
        get() = if (data.size > 0) data[index] else null
}
