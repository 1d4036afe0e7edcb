/*
 * Shows recommended shops five at a time and rotates through the full list page by page.
 * `setTotalData` stores the full list in `totalData` and fills `data` with the first page.
 * `nextPage` advances the page and refreshes. Pages wrap around the end of the list, so every page
 * after the first is still five items long.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.loadImage
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HotSearchData

class RecommendShopCycleAdapter(context: Context) : BaseRvAdapter<HotSearchData.ShopInfo>(context) {
    private val pageSize = 5
    private var totalData: MutableList<HotSearchData.ShopInfo> = mutableListOf()
    private var currentIndex = 0

    /**
     * This runs while `totalData` is still empty, so `data` starts empty until `setTotalData` is
     * called.
     */
    init {
        if (totalData.size <= pageSize) {
            data.addAll(totalData)
        } else {
            data.addAll(getPageData())
        }
    }

    fun setTotalData(list: List<HotSearchData.ShopInfo>) {
        // An empty list is ignored, so the previous shops stay shown.
        if (list.isEmpty()) {
            return
        }
        totalData.clear()
        totalData.addAll(list)
        data.clear()
        currentIndex = 0
        if (totalData.size <= pageSize) {
            data.addAll(totalData)
        } else {
            data.addAll(getPageData())
        }
    }

    /**
     * Indices are taken modulo the list size. With seven shops and `currentIndex` 5, the page is
     * items 5, 6, 0, 1 and 2.
     */
    private fun getPageData(): List<HotSearchData.ShopInfo> {
        val temp = mutableListOf<HotSearchData.ShopInfo>()
        for (i in currentIndex until currentIndex + pageSize) {
            val item = totalData[i % totalData.size]
            temp.add(item)
        }
        return temp
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<ImageView>(R.id.iv_pic).loadImage(item.logo)
        holder.getView<TextView>(R.id.tv_title).text = item.title
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        // Caps the visible rows at one page, even if `data` holds more.
        return Math.min(pageSize, super.getItemCount())
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_recommend_shop_layout
    }

    fun nextPage() {
        // When everything fits on one page there is nothing to rotate.
        if (totalData.size <= pageSize) {
            return
        }
        // `currentIndex` keeps growing, and `getPageData` maps it back into range with the modulo.
        currentIndex += pageSize
        data.clear()
        data.addAll(getPageData())
        notifyDataSetChanged()
    }
}
