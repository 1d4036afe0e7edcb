/*
 * Renders LifeInfoBean rows in one of two layouts. The layout is chosen by the constructor's
 * style, so every row shares one view type. Each row routes item.link through JHRoute when tapped.
 * Style "1" delegates binding to bindJobItemData with onTagClickListener, whose default routes the
 * tag's adv_link. Any other style builds a single spannable line. It starts with the category as a
 * rounded, tappable badge that calls onCategoryClickListener. An optional salary follows, then the
 * title, then the icon_hongbao image when the hongbao id is positive.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.CustomLinkMovementMethod
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.RoundBackgroundColorSpan
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.sp2px
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class JobListAdapter(context: Context,val style:String) : BaseRvAdapter<LifeInfoBean>(context) {
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, tag ->
        JHRoute.route(tag.adv_link)
    }

    /**
     * The default is a no-op; setting null makes badge taps call nothing.
     */
    var onCategoryClickListener: ((LifeInfoBean) -> Unit)? = {
    }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    /**
     * Type 18 maps to list_item_job_layout, and every other type maps to list_item_job2_layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) {
            R.layout.list_item_job_layout
        } else {
            R.layout.list_item_job2_layout
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) {
            VIEW_TYPE_STYLE_1
        } else {
            VIEW_TYPE_STYLE_2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        // The type is recomputed from style, which matches what getItemViewType reported for this
        // holder.
        val itemViewType = getItemViewType(position)
        if (itemViewType == VIEW_TYPE_STYLE_1) {
            bindJobItemData(context, item, holder, onTagClickListener)
        } else {
            bindJob2ItemData(item, holder)
        }
        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }

    private fun bindJob2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        val builder = SpannableStringBuilder(item.cate_title)
        // With an empty cate_title no spans are set, so no zero-length badge is drawn.
        if (builder.isNotEmpty()) {
            val backgroundColor = ContextCompat.getColor(context, R.color.color_4374A9)
            // The sizes are converted to pixels for the current display density.
            val textSize = 12.sp2px(context)
            val cornerRadius = 2.dp2px(context)
            val horizontalPadding = 3.dp2px(context).toInt()
            val borderWidth = 1.dp2px(context)
            val backgroundSpan = RoundBackgroundColorSpan(
                    backgroundColor,
                    textSize,
                    backgroundColor,
                    cornerRadius,
                    horizontalPadding, strokeWidth = borderWidth
            )
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onCategoryClickListener?.invoke(item)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the default underline from the badge text.
                    ds.isUnderlineText = false
                }
            }
            // These spans are set before anything is appended, so they cover only the category
            // text. SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text from extending them.
            builder.setSpan(backgroundSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(clickableSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        item.inherent_attr?.salary?.let {
            // A salary of "5000" yields "（5000）" directly after the badge.
            builder.append("（$it）")
        }
        builder.append(item.title)
        // If the id is missing, converts to null or is not above zero, no icon is added.
        item.hongbao?.hongbao_id?.toIntValue()?.let {
            if (it > 0) {
                val imageSpan = ImageSpan(context, R.mipmap.icon_hongbao)
                // The ImageSpan is attached to the single appended space and is drawn in its
                // place.
                builder.append(" ", imageSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        tvContent.text = builder
        // A TextView dispatches ClickableSpan taps only through its movement method, so the badge
        // click depends on the method set here.
        tvContent.movementMethod = CustomLinkMovementMethod.getInstance()
    }
}
