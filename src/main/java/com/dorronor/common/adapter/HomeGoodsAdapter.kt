/*
 * Lays out products in groups of three side by side. The RecyclerView sees one row per group, and
 * each bind inflates up to three product cards into that row's LinearLayout. Card width and the
 * middle card's margins are computed once from the screen width, and a card tap goes to the
 * adapter's listener with the product.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorronor.common.utils.loadRoundImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ProductInfo

class HomeGoodsAdapter(context: Context) : BaseRvAdapter<ProductInfo>(context) {

    /**
     * This is the screen width minus 54dp, split three ways. For example, a 1080px screen at
     * density 3 gives (1080 - 162) / 3 = 306px per card.
     */
    private val itemWidth: Int = (context.resources.displayMetrics.widthPixels - dp2px(54, context).toInt()) / 3
    private val margin: Int = dp2px(5, context).toInt()

    override fun getItemCount(): Int {
        // Rounds up so a partial last group still gets a row: 7 products give 7 / 3 = 2, plus one
        // for the remainder, so 3 rows.
        val ites = super.getItemCount()
        //一页3个商品
        var count = ites / 3
        if (ites % 3 > 0) {
            count++
        }
        return count
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ll = holder.itemView as LinearLayout
        // Recycled rows still hold the cards from their previous position, so they are cleared
        // before refilling.
        ll.removeAllViews()
        for (i in 0 until 3) {
            // Row 2 covers indices 6, 7 and 8; with 7 products only index 6 exists, so the row
            // shows one card. Only the middle slot gets margins.
            if (position * 3 + i <= data.size - 1) {
                val item = data[position * 3 + i]
                ll.addView(getItemView(ll, item, i == 1))
            }
        }
    }

    private fun getItemView(parent: ViewGroup, item: ProductInfo, haveMargin: Boolean): View {
        val view = inflater.inflate(R.layout.item_home_goode_layout, parent, false)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.loadRoundImage(item.photo, 6)

        val tvName = view.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.title
        val tv_price = view.findViewById<TextView>(R.id.tv_price)
        val tv_old_price = view.findViewById<TextView>(R.id.tv_old_price)

        tv_price.text = SpannableString(item.price.moneyFormat()).apply {
            // Sizes just the first character of the formatted price at 12dp.
            setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv_old_price.text = SpannableString(item.oldprice.moneyFormat()).apply {
            setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        try {
            // The struck-through old price is shown only when it differs from the current price.
            if (item.price == item.oldprice) {
                tv_old_price.visibility = View.GONE
            } else {
                tv_old_price.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
        val layoutParmas = view.layoutParams as LinearLayout.LayoutParams
        if (haveMargin) {
            layoutParmas.marginStart = margin
            layoutParmas.marginEnd = margin
        }
        layoutParmas.width = itemWidth
        view.layoutParams = layoutParmas

        view.setOnClickListener {
            // Position is always 0 here, so receivers must use the product to know which card was
            // tapped.
            listener?.onItemClick(0, item)
        }
        return view
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_home_goods_container_layout
}
