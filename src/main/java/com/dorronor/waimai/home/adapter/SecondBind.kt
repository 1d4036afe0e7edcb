/*
 * Fills a second-hand listing card from a LifeInfoBean for HomeListAdapter: createViewHolder
 * inflates the card layout, and onItemBind fills it each time RecyclerView binds or rebinds the
 * holder. Every visibility, text, image and margin is set on every bind, so a recycled holder
 * keeps nothing from its previous item. Horizontal margins come from the adapter position, so
 * cards alternate between a left and a right column. Tapping the card passes the bean's link to
 * JHRoute.
 */
package com.dorronor.waimai.home.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class SecondBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val bean = itemData as LifeInfoBean
        val context = holder.itemView.context
        val hongbaoView = holder.getView<ImageView>(R.id.iv_hongbao)
        // A missing hongbao or hongbao_id gives 0, so the red-packet badge shows only for a
        // positive id.
        val hongbaoId = bean.hongbao?.hongbao_id?.toIntValue() ?: 0
        hongbaoView.isVisible = hongbaoId > 0
        val ivTop = holder.getView<ImageView>(R.id.iv_top)
        // Only the exact string "1" shows the pin icon; null or any other value hides it.
        ivTop.isVisible = "1" == bean.is_top
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = bean.title

        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        tvAddress.text = bean.addr

        val groupAddress= holder.getView<Group>(R.id.group_address)
        // The Group toggles all the views it references together, hiding the address row when addr
        // is null or empty.
        groupAddress.isVisible = !TextUtils.isEmpty(bean.addr)

        val ivPicture = holder.getView<ImageView>(R.id.iv_picture)
        Utils.LoadStrPicture(context, bean.thumb, ivPicture)
        val ivIcon= holder.getView<ImageView>(R.id.iv_icon)
        Utils.LoadStrPicture(context, bean.face, ivIcon)
        val tvContactName = holder.getView<TextView>(R.id.tv_contact_name)
        tvContactName.text = bean.nickname

        val tvViews = holder.getView<TextView>(R.id.tv_views)
        tvViews.text = context.getString(R.string.views_format, bean.views)

        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text = bean.inherent_attr?.price?.moneyFormat()
        // Two-column grid: outer edge gets the full margin, inner edge half of it
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val padding = 12.dp2px(context).toInt()
        // Even positions are the left column and odd positions the right. For example, if 12 dp is
        // 36 px, position 4 gets start 36 and end 18, and position 5 gets start 18 and end 36.
        if (holder.adapterPosition % 2 == 0) {
            layoutParams.marginStart = padding
            layoutParams.marginEnd = padding / 2
        } else {
            layoutParams.marginStart = padding / 2
            layoutParams.marginEnd = padding
        }
        // Assigning the params back makes the view request a new layout with the changed margins.
        holder.itemView.layoutParams = layoutParams

        // The listener is replaced on every bind, so it always routes with the bean currently
        // shown.
        holder.itemView.setOnClickListener {
            JHRoute.route(bean.link)
        }
    }

    /**
     * Passing the parent with false gives the card the parent's layout params, and RecyclerView
     * attaches the view itself.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_second_hand_layout, parent, false)
        return BaseViewHolder(itemView)
    }
}
