/*
 * Binds voucher cards for store products. Each card shows the store logo, the product name, a line
 * built from 代金券format with the money-formatted `old_price`, and the formatted current price. Row
 * clicks report the position and item to the base adapter's `listener`. The last card gets a 10 dp
 * end margin, and every other card has its margin reset to 0.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.StoreProductModel

class HomeStoreVouchersAdapter(context: Context) :
    BaseRvAdapter<StoreProductModel.ContentBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]

        holder.getView<ImageView>(R.id.iv_header_image).apply {
            loadImage(item.store_logo)
        }

        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.product_name
        }
        holder.getView<TextView>(R.id.tv_content).apply {
            // `old_price` is formatted first and then inserted into the 代金券format template.
            // `price` is shown on its own below.
            text = this@HomeStoreVouchersAdapter.context.getString(
                R.string.代金券format,
                item.old_price.moneyFormat(NumberFormatUtils.getInstance())
            )
        }
        holder.getView<TextView>(R.id.tv_price).apply {
            text = item.price.moneyFormat(NumberFormatUtils.getInstance())

        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
        // The 10 dp is converted to pixels and applied only at the final position.
        val itemSpace = 10.dp2px(context).toInt()
        val isLast = position == itemCount - 1
        holder.itemView.apply {
            val lp = layoutParams as RecyclerView.LayoutParams
            // Non-last items are reset to 0 because a recycled view may still hold the margin from
            // an earlier bind at the final position.
            lp.marginEnd = if (isLast) itemSpace else 0
            layoutParams = lp
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.hp_item_store_vouchers_layout
    }
}
