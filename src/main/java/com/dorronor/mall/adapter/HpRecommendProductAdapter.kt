/*
 * Binds recommended products, each with its shop, into one of three row layouts. Tapping the
 * picture, the name or the get button opens the shop screen on that product. onBindViewHolder
 * takes the item from data and passes its shop to bindShopInfo for name, delivery type and freight
 * text. It then passes the item to bindProductInfo for image, counts, discount label and prices.
 * The constructor's style decides both the layout in getLayoutResourceId and whether the discount
 * label is set.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils.getPriceFormat
import com.dorronor.common.utils.Utils.LoadRoundPicture
import com.dorronor.common.utils.Utils.parseDouble
import com.dorronor.common.utils.Utils.parseInt
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity

class HpRecommendProductAdapter(
    context: Context, private val style: String
) : BaseRvAdapter<HpRecommendProduct.RecommendProductBean?>(context) {

    /**
     * "one" and "two" pick the top and bottom layouts; any other style, an unknown one included,
     * uses the third.
     */
    override fun getLayoutResourceId(viewType: Int) =
        when (style) {
            "one" -> R.layout.list_item_recommend_goods_top_layout
            "two" -> R.layout.list_item_recommend_goods_bottom_layout
            else -> R.layout.recommend_goods_three
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        // Entries are typed nullable, but the !! makes a null entry throw here before any view is
        // bound.
        val shop: HpRecommendProduct.ShopBean = item!!.shop
        bindShopInfo(holder, shop)
        bindProductInfo(holder, item)
        // All three listeners build the same intent from shop_id and product_id.
        holder.getView<View>(R.id.iv_picture).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    item.shop_id,
                    item.product_id
                )
            )
        }
        holder.getView<View>(R.id.tv_goods_name).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    item.shop_id,
                    item.product_id
                )
            )
        }
        holder.getView<View>(R.id.tv_get).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    item.shop_id,
                    item.product_id
                )
            )
        }
    }

    private fun bindShopInfo(holder: BaseViewHolder, shop: HpRecommendProduct.ShopBean) {
        holder.getView<TextView>(R.id.tv_shop_name).text = shop.title
        holder.getView<TextView>(R.id.tv_delivery_type).text = shop.peiType?.label
        // The three cases are checked in order. Freight "0" shows the free-delivery text and skips
        // the reduction check. Otherwise is_reduce_pei "1" shows the reduced fee followed by the
        // full fee. Any other case shows only the formatted freight.
        val strPrice: CharSequence = if ("0" == shop.freight) {
            context.getString(R.string.免费配送)
        } else if ("1" == shop.is_reduce_pei) {
            val reduced = getPriceFormat().format(parseDouble(shop.reduceEd_freight))
            val realFreight = getPriceFormat().format(parseDouble(shop.freight))
            val str = context.getString(R.string.delivery_price_format2, reduced)
            SpannableStringBuilder(str).apply {
                val strikethroughSpan = StrikethroughSpan()
                val span2 = ForegroundColorSpan(Color.parseColor("#B3B3B3"))
                // lastPos is read before the append, so the grey span covers only the appended
                // full fee, which also carries the strikethrough. The resource text built from the
                // reduced fee stays unstyled.
                var lastPos = length
                append(realFreight, strikethroughSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(span2, lastPos, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        } else {
            val freight = getPriceFormat().format(parseDouble(shop.freight))
            context.getString(R.string.delivery_price_format, freight)
        }
        holder.getView<TextView>(R.id.tv_delivery_price).text = strPrice
    }


    private fun bindProductInfo(
        holder: BaseViewHolder,
        product: HpRecommendProduct.RecommendProductBean
    ) {
        LoadRoundPicture(
            context,
            product.photo,
            holder.getView<ImageView>(R.id.iv_picture)
        )
        holder.getView<TextView>(R.id.tv_goods_name).text = product.title
        holder.getView<TextView>(R.id.tv_sale_num).text = context.getString(R.string.已售2, product.sales)
        holder.getView<TextView>(R.id.tv_good).text = context.getString(R.string.赞, product.good)
        // tv_discount is looked up only for styles "one" and "two". It needs both disclabel and
        // quotalabel, joined by a comma. INVISIBLE keeps the label's space when either is empty.
        if (style == "one" || style == "two") {
            val label = holder.getView<TextView>(R.id.tv_discount)
            if (TextUtils.isEmpty(product.disclabel) || TextUtils.isEmpty(product.quotalabel)) {
                label.visibility = View.INVISIBLE
            } else {
                label.visibility = View.VISIBLE
                label.text = product.disclabel + "," + product.quotalabel
            }
        }
        val strPrice = getPriceFormat().format(parseDouble(product.price))
        val spannable = SpannableString(strPrice).apply {
            // Only the first character of the formatted price is set to 14 dp, since the true flag
            // means dip. The rest keeps the view's own text size.
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_goods_price).text = spannable

        val originalPrice = getPriceFormat().format(parseDouble(product.oldprice))
        val span = SpannableString(originalPrice).apply {
            setSpan(
                StrikethroughSpan(),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.getView<TextView>(R.id.tv_old_price).apply {
            text = span
            // The struck old price shows when is_discount is "1" or huodong_id parses above 0. For
            // example, is_discount "0" with huodong_id "0" hides it.
            if ("1" != product.is_discount && parseInt(product.huodong_id) <= 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }
}
