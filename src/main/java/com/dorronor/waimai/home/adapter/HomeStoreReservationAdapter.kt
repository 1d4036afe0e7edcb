/*
 * Binds store products into the same row layout as the new-shop list. Each row shows the product
 * name, the store logo and a reservation price line. The tag view from that layout is always
 * hidden, and row clicks go to the base adapter's `listener`.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.numberFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.StoreProductModel

class HomeStoreReservationAdapter(context: Context) :
    BaseRvAdapter<StoreProductModel.ContentBean>(context) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.product_name
        }
        holder.getView<ImageView>(R.id.iv_image).apply {
            // The image comes from `store_logo`, not the product `photo`.
            loadImage(item.store_logo)
        }

        holder.getView<TextView>(R.id.tv_tag).apply {
            // The shared layout contains a tag. It is set to GONE on every bind, so a recycled row
            // never shows one.
            this.visibility = View.GONE
        }

        holder.getView<TextView>(R.id.tv_content).apply {
            // When `numberFormat()` yields null, the text is set to null, so the price line is
            // blank instead of showing the 预约format template.
            text = item.price.numberFormat()?.let { this@HomeStoreReservationAdapter.context.getString(R.string.预约format, it) }
        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.hp_list_item_new_shop_product_layout
    }
}
