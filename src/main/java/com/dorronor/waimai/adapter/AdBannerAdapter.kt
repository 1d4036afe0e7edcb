/*
 * Shows a banner list that scrolls without end by reporting Int.MAX_VALUE items whenever data is
 * non-empty, then folding each adapter position back onto the real list with a modulo. Each bound
 * item loads its photo, is sized to the screen width minus 30dp, and reports clicks with the real
 * index.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class AdBannerAdapter(context: Context) : BaseRvAdapter<ShopDetail.AdBean>(context) {

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_ad_layout
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // The raw position can go far past data.size, so it is folded first. For example, with 3
        // items, position 7 reads data[1].
        val item = data[getTruePosition(position)]
        Utils.LoadStrPicture(context, item.photo, viewHolder.getView<ImageView>(R.id.iv_ad))
        val itemView = viewHolder.itemView
        val layoutParams = itemView.layoutParams
        // The item is 30dp narrower than the screen, so part of the neighbouring banner can stay
        // visible.
        layoutParams.width = context.resources.displayMetrics.widthPixels - 30.dp2px(context).toInt()
        viewHolder.itemView.layoutParams = layoutParams
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(getTruePosition(position), item)
        }
    }

    fun getTruePosition(position: Int): Int {
        // The size check stops a modulo by zero. The empty case is not reached through binding,
        // because the count is 0 then.
        return if (data.size > 0) {
            position % data.size
        } else {
            0
        }
    }

    fun getdTrueItemCount(): Int {
        return data?.size ?: 0
    }


    override fun getItemCount(): Int {
        // A fake, huge count lets the list scroll forward almost without end. An empty list shows
        // nothing.
        return if (data.isNullOrEmpty()) 0 else Int.MAX_VALUE
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

}
