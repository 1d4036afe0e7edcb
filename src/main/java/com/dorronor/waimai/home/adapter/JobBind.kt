/*
 * Fills one job-listing card from a LifeInfoBean, in the same pattern as the housing card, but
 * with salary, company, category, contact name and avatar instead of price, address and area.
 * createViewHolder inflates list_item_job_layout and wraps it via wrapCardView. onItemBind writes
 * the item into the views and makes a row tap route to item.link.
 */
package com.dorronor.waimai.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.adapter.setTags
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineFlowLayout

class JobBind(adapter: HomeListAdapter) : BindHelper(adapter) {
    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val item = itemData as LifeInfoBean
        val context = holder.itemView.context
        item.inherent_attr?.let {
            holder.getView<TextView>(R.id.tv_price).text =
                if (context.getString(R.string.面议) == it.salary) {
                    it.salary
                } else {
                    context.getString(R.string.salary_format, it.salary)
                }
            holder.getView<TextView>(R.id.tv_company_name).text = it.company
        }

        // A null hongbao or a null id counts as 0 and hides the icon; only an integer id above 0
        // shows it.
        holder.getView<ImageView>(R.id.iv_hongbao).visibility =
            if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE

        val ivTop = holder.getView<ImageView>(R.id.iv_top)
        ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE

        holder.getView<TextView>(R.id.tv_title).text = item.title

        holder.getView<TextView>(R.id.tv_job).text = item.cate_title

        holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname

        //核心图
        Utils.LoadStrPicture(context, item.face, holder.getView<ImageView>(R.id.iv_icon))

        holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
            .setTags(item, item.tags) { _, _ -> }

        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }

    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_job_layout, parent, false)
        return BaseViewHolder(wrapCardView(itemView))
    }
}
