/*
 * Supplies tag views for a `FlowLayout` of business categories. Each tag is inflated from
 * `tag_item_layout`, shows the category title and gets an 8dp end margin. The adapter keeps its
 * own reference to the list passed to `TagAdapter`, so `addData` and `clearData` change that same
 * list. The inflater is created once, from the first parent's context, and reused.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CateNodeInfo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 *商家类别Tag适配器
 */
class SubCategoryTagAdapter(data: ArrayList<CateNodeInfo>) : TagAdapter<CateNodeInfo>(data) {
    /**
     * This is the same list object handed to the `TagAdapter` constructor, not a copy.
     */
    private val mData: ArrayList<CateNodeInfo> = data
    private var inflater: LayoutInflater? = null

    private fun layoutInflater(context: Context): LayoutInflater {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(context)
        }
        return inflater!!
    }

    fun addData(data: List<CateNodeInfo>?) {
        // Null or empty input is ignored.
        data?.takeIf { it.isNotEmpty() }?.let {
            this.mData.addAll(data)
        }
    }

    fun clearData() {
        this.mData.clear()
    }

    fun setSelectPosition(positon: Int) {
        // Positions past the end are ignored, so `setSelectedList` only receives an existing
        // index.
        if (positon < mData.size) {
            setSelectedList(positon)
        }
    }

    override fun getView(parent: FlowLayout?, position: Int, t: CateNodeInfo?): View? {
        // Returns null when there is no parent, and a null item leaves the title text null.
        return parent?.run {
            val tagView = layoutInflater(this.context).inflate(R.layout.tag_item_layout, this, false)
            val lp = tagView.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginEnd = dp2px(8, tagView.context).toInt()
            tagView.findViewById<TextView>(R.id.tv_category_title).text = t?.title
            tagView
        }
    }
}
