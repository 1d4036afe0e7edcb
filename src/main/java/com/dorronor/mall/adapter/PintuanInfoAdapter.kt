/*
 * Binds group-buy team entries into list rows: one circular avatar per face URL, a tip with how
 * many members are still missing, a countdown to the team's end time, and a join button that
 * reports the row to the base adapter's item listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.widget.CountdownView
import com.taihaomai.shb.R

class PintuanInfoAdapter(context: Context) : BaseRvAdapter<PintuanInfoBean.PintuanGroupInfo>(context) {

    override fun getLayoutResourceId(viewType: Int): Int {
        return com.dorronor.waimai.R.layout.mall_list_item_pintuan_info_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]

        // 设置头像
        val llImages: ViewGroup = holder.itemView.findViewById(R.id.milImages)
        // Recycled holders still hold the previous row's avatars, so the container is cleared
        // before one ImageView is added per face entry.
        llImages.removeAllViews()
        bean.face.forEach {
            val iv = inflater.inflate(com.dorronor.waimai.R.layout.mall_item_pintuan_image_layout, llImages, false) as ImageView
            Utils.LoadCirclePicture(llImages.context, it, iv)
            llImages.addView(iv)
        }

        // 设置提示语
        val needPeople = bean.number.toIntValue() - bean.count.toIntValue()
        val formatStr = context.getString(com.dorronor.waimai.R.string.mall_差人format, needPeople)
        holder.getView<TextView>(R.id.tvTip).text = formatStr

        // 设置倒计时
        val countdown: CountdownView = holder.getView(R.id.cvCountdown)
        // end_time is taken as seconds and the view is given milliseconds, e.g. 60 becomes 60,000.
        countdown.setDeadline(bean.end_time.toLongValue() * 1000)

        // 设置点击事件
        holder.getView<View>(R.id.btJoinTeam).setOnClickListener {
            listener?.onItemClick(position, bean)
        }
    }
}
