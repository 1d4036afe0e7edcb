/*
 * Binds house listings in one of two layouts, picked by the style string given at construction, so
 * every row of one adapter shares a layout. Style "1" rows are bound by bindHouseItemData with the
 * replaceable tag callback. Other rows get a title, a rounded picture, a price whose last
 * character is raised and halved, and edge-aware margins. Any row tap routes to the item's link
 * through JHRoute.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class HouseListAdapter(context: Context, val style: String) :
    BaseRvAdapter<LifeInfoBean>(context) {

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }


    /**
     * Ignores position: "1" selects style 1 for all rows and any other value selects style 2.
     * getLayoutResourceId turns these types into layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    /**
     * The default action routes to the tag's adv_link; callers may assign another handler before
     * binding.
     */
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, tag ->
        JHRoute.route(tag.adv_link)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]

        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindHouseItemData(context, item, holder, onTagClickListener)
        } else {
            bindHouse2ItemData(item, holder)
        }

        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }

    private fun bindHouse2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.title

        Utils.LoadRoundPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
        val priceText = context.getString(R.string.house_price_format2, item.inherent_attr.price)
        val spannableString = SpannableString(priceText)
        //设置上标和字体大小
        val superscriptSpan = SuperscriptSpan()
        val relativeSizeSpan = RelativeSizeSpan(0.5f)
        // Both spans cover only the final character; for a 5-character price string the range is 4
        // to 5.
        spannableString.setSpan(
            superscriptSpan,
            spannableString.length - 1,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            relativeSizeSpan,
            spannableString.length - 1,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text = spannableString


        val itemView = holder.itemView
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        val marginLeft = dp2px(12, context).toInt()
        val marginRight = dp2px(12, context).toInt()
        val margin = dp2px(4, context).toInt()
        // The first row gets 12dp before and 4dp after, the last row the reverse, and other rows
        // 4dp on both sides. A single row matches the first branch, so it ends with 4dp.
        when {
            holder.layoutPosition == 0 -> {
                lp.marginStart = marginLeft
                lp.marginEnd = margin
            }
            holder.layoutPosition == itemCount - 1 -> {
                lp.marginEnd = marginRight
                lp.marginStart = margin
            }
            holder.layoutPosition > 0 && holder.layoutPosition < itemCount - 1 -> {
                lp.marginEnd = margin
                lp.marginStart = margin
            }
        }
        itemView.layoutParams = lp
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_house_layout else R.layout.list_item_house2_layout
    }
}
