/*
 * Binds LifeInfoBean entries in one of two layouts chosen for the whole list by the style string:
 * "1" selects the community layout and any other value the second layout. Every row routes its own
 * link through JHRoute when tapped.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class CommunityListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19

    }

    /**
     * By default a tag tap routes to the tag's adv_link; callers can replace this handler.
     */
    var onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)? = { _, tagInfo ->
        JHRoute.route(tagInfo.adv_link)
    }

    val onImageClickListener: (LifeInfoBean) -> Unit = { }

    override fun getItemViewType(position: Int) = if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindCommunityItemData(context, item, holder, onTagClickListener, onImageClickListener)
        } else {
            bindCommunity2ItemData(item, holder)
        }
        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }

    private fun bindCommunity2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
        val titleView = holder.getView<TextView>(R.id.tv_title)
        titleView.text = item.title
        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        val dp12Int = dp2px(12, context).toInt()
        val dp4Int = dp2px(4, context).toInt()
        // Margins alternate by adapter position parity so neighbouring items mirror each other:
        // position 3 gives 3 % 2 = 1, hence a 4dp start, a 12dp end and, being past the first two,
        // no top margin.
        val modPosition = holder.adapterPosition % 2
        when (modPosition) {
            0 -> {
                layoutParams.marginStart = dp12Int
                layoutParams.marginEnd = dp4Int
            }
            1 -> {
                layoutParams.marginStart = dp4Int
                layoutParams.marginEnd = dp12Int
            }
        }
        // Only positions 0 and 1 get a 12dp top margin; it is reset to 0 otherwise because a
        // recycled view keeps the layout params of its earlier position.
        if (holder.adapterPosition < 2) {
            layoutParams.topMargin = dp12Int
        } else {
            layoutParams.topMargin = 0
        }
        // Reassigning the params makes the view pick up the changed margins.
        itemView.layoutParams = layoutParams
    }

    override fun getLayoutResourceId(viewType: Int): Int =
        if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_community_layout
        else R.layout.list_item_community2_layout

}
