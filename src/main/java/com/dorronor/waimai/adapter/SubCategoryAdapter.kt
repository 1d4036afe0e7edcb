/*
 * Shows a horizontal row of sub-category titles with a single selected item. `selectedPosition`
 * drives each title's selected state. A tap or a programmatic selection rebinds all rows and asks
 * `HorizontalCenterSnapHelper` to scroll to the chosen item. Lookups by category id and by index
 * let callers sync the selection with other views.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CateNodeInfo

class SubCategoryAdapter(context: Context, recyclerView: RecyclerView) :
        BaseRvAdapter<CateNodeInfo>(context) {

    private var snapHolder = HorizontalCenterSnapHelper(recyclerView)
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val tvTitle = holder.getView<TextView>(R.id.tv_category_title)
        tvTitle.text = item.title
        tvTitle.isSelected = selectedPosition == position
        // The order matters here: the listener is told first, then the new selection is stored,
        // all rows are redrawn so the old highlight clears, and the list scrolls to the item.
        tvTitle.setOnClickListener {
            listener?.onItemClick(position, item)
            selectedPosition = position
            notifyDataSetChanged()
            snapHolder.snapToTargetPosition(selectedPosition)
        }
        // The first item gets a 10dp start margin and the others get 8dp. The cast throws if the
        // item's params are not `RecyclerView.LayoutParams`.
        holder.itemView.layoutParams = holder.itemView.layoutParams.also {
            it as RecyclerView.LayoutParams
            if (position == 0) {
                it.marginStart = dp2px(10, context).toInt()
            } else {
                it.marginStart = dp2px(8, context).toInt()
            }
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int =
            R.layout.list_item_sub_category_layout

    /**
     * Without animation, only the index is stored. The highlight shows the next time rows are
     * bound.
     */
    fun setSelectPosition(position: Int, withAnimation: Boolean) {
        selectedPosition = position
        if (withAnimation) {
            notifyDataSetChanged()
            snapHolder.snapToTargetPosition(selectedPosition)
        }
    }

    /**
     * 根据栏目id 找到索引值
     */
    fun setAndGetSelectPositionByCate(cateId: String): Int {
        // The `return` inside this inline lambda exits the whole function at the first matching
        // id. If no id matches, the function returns -1 and leaves the selection unchanged.
        data.forEachIndexed { index, cateNodeInfo ->
            if (cateNodeInfo.cate_id == cateId) {
                setSelectPosition(index,true)
                return index
            }
        }
        return -1
    }


    /**
     * 根据索引值获取栏目对象
     */
    fun getItem(position: Int)=if (data.size > position) data[position] else null
}
