/*
 * Lists addresses with one selected row highlighted. selectIndex holds the chosen position, and
 * each bind uses it to set text colours and show or hide the tick. A tap notifies the listener,
 * moves selectIndex and redraws every row. getSelectAddress reads the current choice back for
 * callers.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

class ZiTiAddressListAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {
    /**
     * Starts at 0, so the first address is selected by default. Setting it directly does not
     * refresh rows, so the caller must notify the adapter afterwards.
     */
    var selectIndex = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.setTextColor(
            ContextCompat.getColor(
                tvTitle.context,
                if (selectIndex == position) R.color.color_4A9FFD else R.color.color_999999
            )
        )
        tvTitle.text = bean.contact

        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        tvAddress.setTextColor(
            ContextCompat.getColor(
                tvAddress.context,
                if (selectIndex == position) R.color.color_4A9FFD else R.color.color_CCCCCC
            )
        )
        tvAddress.text = bean.addr + " " + bean.house

        val ivSelect = holder.getView<View>(R.id.iv_select)
        ivSelect.visibility = if (selectIndex == position) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The listener runs before selectIndex changes, so getSelectAddress still returns the
            // previous choice inside the callback.
            listener?.onItemClick(position, bean)
            selectIndex = position
            // A full refresh is used because both the old and the new selected rows change colour
            // and tick visibility.
            notifyDataSetChanged()
        }
    }

    fun getSelectAddress(): AddressBean? {
        // Returns null when the index is past the end, for example selectIndex 0 with an empty
        // list.
        return if (data.size > selectIndex) {
            data[selectIndex]
        } else {
            null
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_ziti_address_layout
    }
}
