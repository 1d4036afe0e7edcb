/*
 * Shows a horizontal strip of tabs built from HpTabConfigBean.ConfigBean items and tracks one
 * selected position. Setting selectedIndex, from outside or from a tab click, snaps the strip to
 * that tab through the optional snapHelper and rebinds every row. onBindViewHolder then colours
 * each tab by comparing its position with selectedIndex.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.HorizontalCenterSnapHelper
import com.dorronor.waimai.model.HpTabConfigBean

class HpTabAdapter(context: Context) : BaseRvAdapter<HpTabConfigBean.ConfigBean>(context) {
    var snapHelper: HorizontalCenterSnapHelper? = null
    /**
     * Both margins are converted from dp to pixels once, when the adapter is built.
     */
    private val margin = dp2px(30, context).toInt()
    private val borderMargin = dp2px(22, context).toInt()
    var selectedIndex: Int = 0
        set(value) {
            field = value
            snapHelper?.snapToTargetPosition(selectedIndex)
            // A full rebind is needed because both the old and the new selected tabs change
            // colour.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemData = data[position]
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = itemData.title
        val colorResId = if (selectedIndex == position) R.color.color_FF4D5B else R.color.color_333333
        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, colorResId))
        val tvSubTitle = holder.getView<TextView>(R.id.tv_sub_title)
        tvSubTitle.text = itemData.sub_title
        val colorResId2 = if (selectedIndex == position) android.R.color.white else R.color.color_999999
        tvSubTitle.setTextColor(ContextCompat.getColor(tvSubTitle.context, colorResId2))
        tvSubTitle.background = if (selectedIndex == position) ContextCompat.getDrawable(tvSubTitle.context, R.drawable.bg_hp_tab_shape)
        else null

        holder.itemView.run {
            val params = layoutParams as RecyclerView.LayoutParams
            // The first tab gets the 22dp border margin at its start and the others get 30dp; only
            // the last tab gets an end margin. With three tabs the start/end margins are 22/0,
            // 30/0 and 30/22, and a single tab gets 22 on both sides.
            params.marginStart = if (position == 0) borderMargin else margin
            params.marginEnd = if (position == itemCount - 1) borderMargin else 0
            layoutParams = params
            setOnClickListener {
                // The listener runs before selectedIndex changes, so inside it selectedIndex still
                // holds the previously selected tab.
                listener?.onItemClick(position, itemData)
                selectedIndex = position
            }
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_hp_tab_item_layout
    }

}
