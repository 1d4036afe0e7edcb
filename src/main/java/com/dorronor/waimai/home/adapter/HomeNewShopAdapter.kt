/*
 * Fills the shared new-shop row layout from each shop entry: store name, logo, an optional tag,
 * and a price line built from a format string. The tag and its label are chosen from the `is_new`
 * and `is_chain` flags. Tapping a row reports the bound position and item to the base adapter's
 * `listener`, if one is set.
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
import com.dorronor.waimai.model.HomeNewShopInfoBean

class HomeNewShopAdapter(context: Context) : BaseRvAdapter<HomeNewShopInfoBean.ContentBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.store_name
        }
        holder.getView<ImageView>(R.id.iv_image).apply {
            loadImage(item.store_logo)
        }

        holder.getView<TextView>(R.id.tv_tag).apply {
            // The tag shows when either flag is exactly "1". Any other value, including null,
            // counts as false, so with both flags off the tag is GONE.
            val visibility = if (item.is_new == "1") {
                View.VISIBLE
            } else {
                if (item.is_chain == "1") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            this.visibility = visibility
            // `is_new` wins when both flags are "1", so such an item reads 新店. The label is set
            // even when the tag is hidden.
            this.setText(if (item.is_new == "1") R.string.新店 else R.string.连锁)
        }

        holder.getView<TextView>(R.id.tv_content).apply {
            // If `numberFormat()` returns null, `let` is skipped and the text becomes null. The
            // row then shows an empty line instead of a half-filled template.
            text = item.price.numberFormat()?.let { this@HomeNewShopAdapter.context.getString(R.string.团购单format, it) }
        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.hp_list_item_new_shop_product_layout
    }
}
