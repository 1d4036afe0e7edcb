/*
 * Shows red-packet entries in a list and shows one placeholder row when the list is empty.
 * getItemCount reports one row for empty data, and getItemViewType marks that row as the empty
 * type. getLayoutResourceId picks the placeholder layout for it, and onBindViewHolder returns
 * early so no data is read. For real rows, the bind fills in price, threshold, title and time
 * label. It also makes the claim button either grey and inert or tinted and clickable, depending
 * on shop_id.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean

class VipRedPacketAdapter(context: Context) :
    BaseRvAdapter<VipRedPacketBean.RedPacketBean>(context) {

    /**
     * These two values only need to differ from each other, because getItemViewType,
     * getLayoutResourceId and onBindViewHolder are the only code that compares them.
     */
    companion object {
        const val VIEW_TYPE_EMPTY: Int = 19
        const val VIEW_TYPE_NORMAL: Int = 18
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The placeholder row exists only when data is empty, so reading data[0] here would throw.
        if (viewType == VIEW_TYPE_EMPTY) {
            return
        }
        val bean = data[position]

        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val moneyText = bean.amount.moneyFormat()
        val builder = SpannableString(moneyText)
        // Shrinks only the first character of the formatted amount to 12 dip. This needs the
        // formatted text to have at least one character, or setSpan throws.
        builder.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrice.text = builder

        val tvPriceLimit = holder.getView<TextView>(R.id.tv_price_limit)
        tvPriceLimit.text = context.getString(R.string.price_limit, bean.min_amount.moneyFormat())

        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = bean.title

        val tvTimeLimit = holder.getView<TextView>(R.id.tv_time_limit)
        tvTimeLimit.text = bean.limit_time_label

        // An entry counts as already claimed when shop_id converts to a number above zero.
        val isGet = bean.shop_id.toIntValue() > 0

        val tvGet = holder.getView<TextView>(R.id.tv_get)
        tvGet.setText(if (isGet) R.string.已领 else R.string.领取)
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // rows that share the same background resource.
        val getLastDrawable = tvGet.background.mutate()
        val colorId = if (isGet) R.color.color_CCCCCC else R.color.color_E9B570
        getLastDrawable.setTint(ContextCompat.getColor(tvGet.context, colorId))
        tvGet.background = getLastDrawable
        if (isGet) {
            // Recycled holders may still carry a listener from an earlier unclaimed row, so it is
            // cleared explicitly.
            tvGet.setOnClickListener(null)
        } else {
            tvGet.setOnClickListener {
                listener.onItemClick(position, bean)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Uses super.getItemCount() because this class's own count never returns 0. For example,
        // with no entries, position 0 gets VIEW_TYPE_EMPTY.
        return if (position == 0 && super.getItemCount() == 0) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // For example, 0 entries give 1 placeholder row and 3 entries give 3 rows.
        return if (count == 0) {
            1
        } else {
            count
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_EMPTY) {
            R.layout.item_vip_red_packet_empty_layout
        } else {
            R.layout.item_vip_red_packet_layout
        }
    }
}
