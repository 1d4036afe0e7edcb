/*
 * Shows news items in a list, using a video or a normal row layout depending on each item's type.
 * Each row shows the source tag, title, read and comment counts, and a rounded thumbnail, and
 * tapping it routes to the item's adv_link. The view type returned for a position is the key that
 * getLayoutResourceId maps to a layout, so the two methods must stay in step.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

class NewsAdapter(context: Context) : BaseRvAdapter<NewsInfoBean>(context) {

    companion object {
        /**
         * These ids only need to differ from each other, because getLayoutResourceId compares
         * against them.
         */
        private const val VIEW_TYPE_NORMAL = 18
        private const val VIEW_TYPE_VIDEO = 19
    }

    override fun getItemViewType(position: Int): Int {
        // A type of "1" marks a video row; any other value, null included, gives a normal row.
        return if ("1" == data[position].type) {
            VIEW_TYPE_VIDEO
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    /**
     * Both view types are bound with the same view ids, so both layouts need to contain all of
     * them.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item: NewsInfoBean = data[position]
        holder.getView<TextView>(R.id.tv_type_tag).text = item.from
        holder.getView<TextView>(R.id.tv_content).text = item.title
        holder.getView<TextView>(R.id.tv_read_count).text =
            context.getString(R.string.read_count_format, item.views)
        holder.getView<TextView>(R.id.tv_comment_count).text =
            context.getString(R.string.comment_count_format, item.comments)
        Utils.LoadRoundPicture(
            context,
            item.thumb,
            holder.getView<ImageView>(R.id.iv_image)
        )
        holder.itemView.setOnClickListener {
            JHRoute.route(item.adv_link)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            // Any view type other than VIEW_TYPE_VIDEO falls back to the normal layout.
            VIEW_TYPE_VIDEO -> R.layout.list_item_news_video_layout
            else -> R.layout.list_item_news_normal_layout
        }
    }
}
