/*
 * Binds the category side list: each row shows a title, an optional 16dp icon and a badge with the
 * saved goods count for that shop and category. The highlight comes from selectPosition. A tap
 * stores the new position, passes the item to the listener and redraws every row, so the old
 * highlight clears and the new one appears.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class CategoryAdapter(context: Context) :
    BaseRvAdapter<ShopDetail.ItemsEntity>(context) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.setText(item.title, R.id.tv_name)
        // isSelected drives the row's selected-state styling.
        holder.itemView.isSelected = position == selectPosition
        holder.itemView.setOnClickListener {
            selectPosition = position
            listener?.onItemClick(position, item)
            // A full refresh is needed because the row that was selected before must also be
            // rebound to lose its highlight.
            notifyDataSetChanged()
        }
        var drawable: Drawable? = null
        if (item.cate_id == "hot") {
            drawable = context.getDrawable(R.mipmap.icon_hot)
        } else if (item.cate_id == "must") {
            drawable = context.getDrawable(R.mipmap.icon_need)
        }

        // setCompoundDrawables draws nothing without bounds, so both sides are set to 16dp here.
        // For other categories a null drawable is passed on, which clears any icon left on a
        // recycled row.
        drawable?.bounds = Rect(
            0,
            0,
            16.dp2px(context).toInt(),
            16.dp2px(context).toInt()
        )
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.setCompoundDrawables(
            drawable, null, null, null
        )
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        val count =
            SaveCommodityUtils.getMarketGoodsCountByCateId(item.shop_id, item.cate_id)
        tvCount.text = count.toString()
        // Zero or negative counts hide the badge instead of showing "0".
        tvCount.visibility = if (count <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    var selectPosition = 0

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_category_layout
    }
}
