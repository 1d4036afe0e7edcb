/*
 * Binds product cards whose badge depends on the `from` string passed in by the creator. "huodong"
 * shows an image tag, "tuan" shows `tuan_text`, and "miaosha" shows a discount label built from
 * `discount_rate`. Current and old prices are money-formatted through the shared
 * `NumberFormatUtils` instance, and the old price is struck through. The last card gets an end
 * margin, and row clicks go to the base adapter's `listener`.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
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

class HomeStoreProductAdapter(context: Context, private val from: String) :
    BaseRvAdapter<StoreProductModel.ContentBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]

        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.product_name
        }
        holder.getView<ImageView>(R.id.iv_image).apply {
            loadImage(item.photo)
        }

        holder.getView<ImageView>(R.id.iv_tag).apply {
            // The image tag is visible only for "huodong" with a non-empty `tag_photo`. For other
            // sources the image still loads when `tag_photo` is present, but it stays GONE.
            val visibility = if ("huodong" == from && !item.tag_photo.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            this.visibility = visibility
            if (!item.tag_photo.isNullOrEmpty()) {
                loadImage(item.tag_photo)
            }
        }

        holder.getView<TextView>(R.id.tv_price).apply {
            text = item.price.moneyFormat(NumberFormatUtils.getInstance())
        }

        holder.getView<TextView>(R.id.tv_old_price).apply {
            val str = item.old_price.moneyFormat(NumberFormatUtils.getInstance())
            // The strikethrough span runs from 0 to the full length, so every character of the
            // formatted old price is crossed out.
            val spannableString = SpannableString(str)
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannableString
        }

        holder.getView<TextView>(R.id.tv_tag).apply {
            // For example, from = "tuan" with a blank `tuan_text` hides the tag. from = "miaosha"
            // with `discount_rate` set shows it, and any other source hides it.
            val visibility = if ((from == "tuan" && !item.tuan_text.isNullOrEmpty())
                || (from == "miaosha" && !item.discount_rate.isNullOrEmpty())
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            this.visibility = visibility
            // Every source other than "tuan" takes the 折format branch, even when the tag is
            // hidden.
            val text = if (from == "tuan") {
                item.tuan_text
            } else {
                this.context.getString(R.string.折format, item.discount_rate)
            }
            this.text = text
        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
        // 10 dp is converted to pixels for the current screen density. Only the last position gets
        // this end margin.
        val itemSpace = 10.dp2px(context).toInt()
        val isLast = position == itemCount - 1
        holder.itemView.apply {
            val lp = layoutParams as RecyclerView.LayoutParams
            // Recycled views keep their old params, so non-last items must be reset to 0.
            // Otherwise a view that was once last would carry the margin into another position.
            lp.marginEnd = if (isLast) itemSpace else 0
            // Assigning `layoutParams` back makes the view request a layout, so the new margin
            // takes effect.
            layoutParams = lp
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.hp_item_store_product_layout
    }
}
