/*
 * Binds LifeInfoBean rows in one of two layouts, chosen once by the constructor's style string, so
 * every row in an adapter shares one view type. Style "1" rows go to bindSecondHandItemData; other
 * rows are bound here with picture, avatar, name, price and time, plus a title that starts with
 * the category drawn as a clickable rounded badge. Tapping any row opens item.link through
 * JHRoute.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.RoundBackgroundColorSpan
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.sp2px
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class SecondHandListAdapter(context: Context, val style: String) :
    BaseRvAdapter<LifeInfoBean>(
        context
    ) {
    /**
     * Starts as a no-op and is invoked with ?., so setting it to null silences badge taps instead
     * of failing.
     */
    var onCategoryClickListener: ((beanInfo: LifeInfoBean) -> Unit)? = { }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    /**
     * Ignores position: style "1" gives VIEW_TYPE_STYLE_1 for every row, and any other value gives
     * VIEW_TYPE_STYLE_2.
     */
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
            bindSecondHandItemData(context, item, holder)
        } else {
            bindSecondHand2ItemData(item, holder)
        }

        // Set on every bind so that a recycled row routes the link of the item it shows now.
        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }


    private fun bindSecondHand2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))

        Utils.LoadStrPicture(context, item.face, holder.getView<ImageView>(R.id.iv_icon))
        holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
        holder.getView<TextView>(R.id.tv_price).text = item.inherent_attr?.price?.moneyFormat()
        holder.getView<TextView>(R.id.tv_time).text = item.format_dateline

        val id = item.cate_title
        //分类
        val cateStr = SpannableStringBuilder(id)
        // When the category title is empty, no badge or click span is added, and the text holds
        // only the title and the optional icon.
        var categorySpan = if (cateStr.isNotEmpty())
            cateStr
        else
            null
        categorySpan?.run {
            val colors = ContextCompat.getColor(context, R.color.color_4374A9)
            val round = RoundBackgroundColorSpan(
                colors,
                12.sp2px(context),
                colors,
                2.dp2px(context),
                3.dp2px(context).toInt(),
                strokeWidth = 1.dp2px(context)
            )
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onCategoryClickListener?.invoke(item)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            // Both spans cover only the category text because they are set before the title is
            // appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over the appended
            // text.
            setSpan(round, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(clickSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        cateStr.append(" ${item.title} ")

        val hongbaoId = item.hongbao?.hongbao_id
        // The id goes through toIntValue, and only a value above zero appends the red-packet
        // ImageSpan on a single space after the title.
        hongbaoId?.run {
            hongbaoId
        }?.toIntValue()?.takeIf { it > 0 }?.run {
            val imageSpan = ImageSpan(context, R.mipmap.icon_hongbao)
            cateStr.append(" ", imageSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        //文字处理
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = cateStr
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan on the
        // category badge.
        tvTitle.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType)
            R.layout.list_item_second_hand_layout
        else
            R.layout.list_item_second_hand2_layout
    }
}
