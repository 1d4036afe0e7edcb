/*
 * Binds a HomeProductBean to a product card, filling image, title, formatted price, struck-through
 * max_price, view count and a highlighted reward. Unlike ProductBind, it ignores huodong_type when
 * displaying the card and always shows the original price. It also gives cards at even and odd
 * positions mirrored horizontal margins. Clicks route by true_type to one of three detail screens.
 * Each bind overwrites all views, the margins and the click listener, so a recycled card reflects
 * only its current item.
 */
package com.dorronor.waimai.home.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HomeProductBean

class ProductCardBind(
    adapter: HomeListAdapter,
    private val isShowButton: String?
) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {

        holder.itemView.apply {
            val item = itemData as HomeProductBean
            findViewById<ImageView>(R.id.ivNewType).visibility =
                if ("1" == item.is_new) View.VISIBLE else View.GONE


            findViewById<ImageView>(R.id.ivNewType).setImageResource(R.mipmap.ic_mall_new_type_3)

            findViewById<TextView>(R.id.tvBargain).visibility =
                if (isShowButton == "show") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            findViewById<TextView>(R.id.tvBargain).setText(R.string.mall_立即购买)

            Glide.with(context)
                .asBitmap()
                .load(item.photo)
                .into(findViewById(R.id.ivBanner))

            findViewById<TextView>(R.id.tvTitle).text = item.title
            // Price is the raw price run through moneyFormat with the shared NumberFormatUtils
            // instance; no activity price replaces it.
            findViewById<TextView>(R.id.tvPrice).text =
                item.price.moneyFormat(NumberFormatUtils.getInstance())
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

            //设置奖励
            SpannableString("奖励${item.commission}元").apply {
                // These are the same span bounds as in ProductBind: start 2 skips the
                // two-character prefix, and end length - 1 leaves out the final 元.
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.tvReward).text = this
            }

            findViewById<TextView>(R.id.tvReward).visibility =
                if ((item.commission.toDoubleOrNull() ?: 0.0) == 0.0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }


            findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${item.max_price}"


            //设置间距
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                val margin = dp2px(12, context).toInt()
                // Even positions get the full margin at the start and half at the end, odd
                // positions the reverse. If dp2px gives 24 px, an even card gets 24/12 and an odd
                // one 12/24, so the two halves between neighbours add up to one full gap.
                // NO_POSITION (-1) gives -1 % 2 == -1 and takes the odd branch.
                if (holder.adapterPosition % 2 == 0) {
                    setMarginStart(margin)
                    setMarginEnd(margin / 2)
                } else {
                    setMarginStart(margin / 2)
                    setMarginEnd(margin)
                }
                // Assigning the params object back through the setter makes the view request a new
                // layout, so the changed margins take effect.
                holder.itemView.layoutParams = this
            }


            setOnClickListener {

                // The routing matches ProductBind: true_type "0"/"1", "2" and "3" open three
                // detail screens, and any other value ignores the click.
                when (item.true_type) {
                    "0", "1" -> {//普通商品 限时抢购
                        context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
                    }

                    "2" -> {//砍价
                        context.startActivity(BargainGoodsDetailsActivity.buildIntent(context, item.product_id))
                    }
                    "3" -> {//拼团
                        context.startActivity(PintuanGoodsDetailsActivity.buildIntent(context, item.product_id))
                    }
                    else -> {
                        return@setOnClickListener
                    }

                }

            }


        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_list_mall_rv_item_bargain_card, parent, false)
        )
    }


}
