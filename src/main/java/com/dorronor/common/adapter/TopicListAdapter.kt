/*
 * Binds life-circle LifeInfoBean rows in one of two layouts, fixed for the whole adapter by the
 * style string. Style "1" rows are filled by bindLifeItemData, which receives the tag, category
 * and image listeners, the image viewer helper, this adapter and commentType. Other rows are
 * filled here with category, author, comment count, time, content and a strip of type and
 * red-packet icons. Tapping any row opens item.link through JHRoute.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

/**
 * 生活圈列表Adapter
 */
class TopicListAdapter(context: Context, val style: String, private val commentType: String?) :
    BaseRvAdapter<LifeInfoBean>(context) {
    /**
     * Both callbacks start as no-ops and are invoked null-safely, so callers may replace them or
     * set them to null.
     */
    var onTagClickListener: ((infoBean: LifeInfoBean, bean: TagInfoBean) -> Unit)? = { _, _ -> }
    var onCateClickListener: ((beanInfo: LifeInfoBean) -> Unit)? = { }
    /**
     * Declared val, so bindLifeItemData always receives this no-op.
     */
    val onImageClickListener: (beanInfo: LifeInfoBean) -> Unit = { }
    /**
     * Built only when the context is an Activity; with any other Context, the helper passed on is
     * null.
     */
    private val imageWatcher = (context as? Activity)?.let {
        ImageWatcherHelper.with(it, GlideSimpleLoader())
    }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    override fun getItemViewType(position: Int): Int {
        return if (style == "1") {
            VIEW_TYPE_STYLE_1
        } else {
            VIEW_TYPE_STYLE_2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item: LifeInfoBean = data[position]

        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindLifeItemData(context, item, holder, onTagClickListener, onCateClickListener,
                onImageClickListener,
                imageWatcher, this, commentType)

        } else {
            bindLife2ItemData(item, holder)
        }

        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }


    private fun bindLife2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        val tvTag = holder.getView<TextView>(R.id.tv_tag)
        tvTag.text = item.cate_title
        tvTag.setOnClickListener {
            onCateClickListener?.invoke(item)
        }

        holder.getView<TextView>(R.id.tv_name).text = item.nickname
        holder.getView<TextView>(R.id.tv_comment_count).text =
                context.getString(R.string.comment_count_format, item.comments)
        holder.getView<TextView>(R.id.tv_update_time).text = item.format_dateline
        // The content gets a trailing space, and the icons go into the separate tv_img view rather
        // than into this text.
        holder.getView<TextView>(R.id.tv_title).text = item.content + " "
        //文字处理
        val str = SpannableStringBuilder()
        //不同类型生活圈小图标，根据逻辑增加提示
        var imgSpan: ImageSpan? = null
        // Types "1" and "2" each pick their own icon, and any other type shows no type icon.
        if ("1" == item.type) {
            imgSpan = ImageSpan(context, R.mipmap.icon_pho)
        } else if ("2" == item.type) {
            imgSpan = ImageSpan(context, R.mipmap.icon_paly)
        }
        imgSpan?.let { str.append(" ", it, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val hongbaoId = item.hongbao?.hongbao_id
        // Only a hongbao_id whose toIntValue is above zero adds the red-packet icon after any type
        // icon.
        hongbaoId?.run {
            hongbaoId
        }?.toIntValue()?.takeIf { it > 0 }?.run {
            val imageSpan = ImageSpan(context, R.mipmap.icon_hongbao)
            str.append(" ", imageSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Assigned even when empty, which clears icons left from the item this recycled row showed
        // before.
        holder.getView<TextView>(R.id.tv_img).text = str
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType)
            R.layout.list_item_life_layout
        else
            R.layout.list_item_life2_layout
    }
}
