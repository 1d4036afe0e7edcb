/*
 * Fills one news card in the home list from an HpNewsInfoBean, showing the source tag, comment
 * count, update time and title, plus a small icon chosen by the item's type. createViewHolder
 * inflates list_item_life2_layout through wrapCardView. Tapping the row routes to item.advlink
 * rather than a link field.
 */
package com.dorronor.waimai.home.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HpNewsInfoBean

class NewsBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val item = itemData as HpNewsInfoBean
        val context = holder.itemView.context
        holder.getView<TextView>(R.id.tv_tag).run {
            text = item.from
            // The tag colour and background are fixed, so every news row looks the same whatever
            // its source.
            val color = Color.parseColor("#B469FF")
            setTextColor(color)
            background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_life_tag_shape2)
        }
        holder.getView<TextView>(R.id.tv_name).visibility = View.GONE
        holder.getView<TextView>(R.id.tv_comment_count).text = context.getString(R.string.comment_count_format, item.comments)
        holder.getView<TextView>(R.id.tv_update_time).text = item.dateline_label
        holder.getView<TextView>(R.id.tv_title).text = "${item.title} "

        /**
         * type =0 图文
         * type =1 视频
         */
        val spannableStringBuilder = SpannableStringBuilder()
        // Any type other than "0" or "1", including null, yields no span.
        val imageSpan = if ("0" == item.type) {
            ImageSpan(context, R.mipmap.icon_pho)
        } else if ("1" == item.type) {
            ImageSpan(context, R.mipmap.icon_paly)
        } else {
            null
        }

        imageSpan?.let {
            // The single space is the character the ImageSpan draws over. When there is no span,
            // the builder stays empty, which clears any icon left from a recycled row.
            spannableStringBuilder.append(" ", it, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_img).text = spannableStringBuilder

        holder.itemView.setOnClickListener {
            JHRoute.route(item.advlink)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_life2_layout, parent, false)
        return BaseViewHolder(wrapCardView(itemView))
    }
}
