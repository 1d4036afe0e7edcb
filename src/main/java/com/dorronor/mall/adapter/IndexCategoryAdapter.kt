/*
 * Renders the category list and marks the selected category with a white background, a visible
 * indicator and a highlight text colour; other rows get a grey background. The selection is held
 * as selectCateId. A tap reports the item to the registered listener, stores its cate_id and
 * redraws every row, so only the new choice stays highlighted.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_cate.view.*

class IndexCategoryAdapter : CommonRecyclerAdapter<MallCateBean.ItemsBean>(R.layout.mall_rv_item_cate) {

    interface OnItemClickListener {
        fun onClick(item: MallCateBean.ItemsBean)
    }

    var selectCateId:String? = null

    private var mPosition:Int = 0
    private lateinit var mListener:OnItemClickListener


    override fun onBindData(holder: CommonHolder, item: MallCateBean.ItemsBean) {
        holder.itemView.tvCategory.text = item.title
        // Both branches set background, indicator and text colour, so a recycled row does not keep
        // the look of the row it showed before.
        if (item.cate_id == selectCateId){
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.itemView.v_indicator.visibility = View.VISIBLE
            holder.itemView.tvCategory.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.cate_left_indicate))
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#F5F5F5"))
            holder.itemView.v_indicator.visibility = View.GONE
            holder.itemView.tvCategory.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.newThemeTitleColor))
        }
        // Nothing selected yet: highlight the first item
        if (selectCateId == null && this.currentPosition == 0){
            holder.itemView.v_indicator.visibility = View.VISIBLE
            holder.itemView.tvCategory.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.cate_left_indicate))
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: MallCateBean.ItemsBean) {
        // A listener must be registered first, because mListener is lateinit and a tap before
        // setOnItemClickListener throws UninitializedPropertyAccessException. The callback also
        // runs before selectCateId changes, so the adapter still holds the previous id during it.
        mListener.onClick(item)
        selectCateId = item.cate_id
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener:OnItemClickListener){
        this.mListener = listener
    }
}
