/*
 * Binds discounted goods into one fixed layout with photo, shop name, title, current price and a
 * struck-through formatted old price, and forwards row taps to the base adapter's listener with
 * position and item.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyDisCountGoodsBean

class HomeDiscountGoodsAdapter(context: Context) : BaseRvAdapter<MyDisCountGoodsBean.DiscountGoodsBean>(context) {

    private var mContext: Context = context
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]

        Utils.LoadRoundPicture(mContext, item.photo, holder.getView<ImageView>(R.id.iv_picture))
        holder.getView<TextView>(R.id.tv_shop_name).text = item.shop.title
        holder.getView<TextView>(R.id.tv_goods_name).text = item.title
        holder.getView<TextView>(R.id.tv_goods_price).text = item.price
        // The discount label stays hidden even though its text is still set below.
        holder.getView<TextView>(R.id.tv_discount).visibility = View.GONE
        holder.getView<TextView>(R.id.tv_old_price).visibility = View.VISIBLE
        holder.getView<TextView>(R.id.tv_old_price).text = item.oldprice.moneyFormat()
        // Assigning flags replaces every paint flag with just strike-through and anti-aliasing.
        holder.getView<TextView>(R.id.tv_old_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.getView<TextView>(R.id.tv_discount).text = item.disclabel

        holder.itemView.setOnClickListener {
            // position is captured at bind time, so the reported index is the one from this row's
            // last bind.
            listener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        // A null data list counts as zero rows.
        return data?.size ?: 0
    }

    override fun getLayoutResourceId(viewType: Int) = R.layout.item_home_discount_goods_layout
}
