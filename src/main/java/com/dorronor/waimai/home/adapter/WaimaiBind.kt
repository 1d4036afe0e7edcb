/*
 * Fills one home-list shop row from a ShopItems record: its logo, title, score, sales, cart count,
 * rank banner, delivery badge, labels, price and freight lines, time and distance. The activity
 * tags are rebuilt on every bind: createActivityItem puts them in a freshly inflated flow layout
 * inside ll_activity. showActivity and hideActivity then change that layout's line limit and arrow
 * icon. The click handler flips the item's showActivity flag and applies the matching state.
 * createViewHolder inflates the row and passes it through wrapCardView, and tapping the row opens
 * ShopActivity for the shop id.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.loadImage
import com.dorronor.common.widget.LabelView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.ShopItems
import com.dorronor.waimai.overlay.PeiTypeBean
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.liaoinstan.springview.utils.DensityUtil

import java.util.Locale

class WaimaiBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        // The cast throws ClassCastException if the adapter routes any other item type to this
        // binder.
        val item = itemData as ShopItems
        val ctx = holder.itemView.context
        // Flags are string fields compared to "1", so any other value, including null, hides the
        // view.
        holder.getView<View>(R.id.mLiveStreamTagView).visibility =
            if ("1" == item.is_live) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.iv_logo).loadImage(item.logo)
        holder.getView<TextView>(R.id.tv_title).text = item.title

        holder.getView<TextView>(R.id.tv_score).text = item.avg_score
        holder.getView<TextView>(R.id.tv_sell_count).text = item.sales_label

        // The badge shows only for a positive cart count. Its text is set even when hidden and is
        // formatted with a fixed locale rather than the device default.
        val carCount = SaveCommodityUtils.getShopCartCommCount(item.shop_id)
        holder.getView<TextView>(R.id.tv_shop_car_count).apply {
            visibility = if (carCount > 0) View.VISIBLE else View.GONE
            text = String.format(Locale.CHINESE, "%d", carCount)
        }
        if (item.rank != null) {
            holder.getView<View>(R.id.ll_bang).visibility = View.VISIBLE
            holder.getView<View>(R.id.ll_bang).setOnClickListener {
                // The rank link is read when the row is tapped, not when it is bound.
                JHRoute.route(item.rank!!.link)
            }
            holder.getView<TextView>(R.id.tv_bang).text = item.rank!!.label
            holder.getView<ImageView>(R.id.iv_bang).loadImage(item.rank!!.icon)
        } else {
            holder.getView<View>(R.id.ll_bang).visibility = View.GONE
        }
        // Unlike the other flags, this tag shows when yyst equals "0".
        holder.getView<TextView>(R.id.tv_has_proofing).visibility =
            if ("0" == item.yyst) View.VISIBLE else View.GONE
        holder.getView<TextView>(R.id.tv_tips).apply {
            visibility =
                if (!TextUtils.isEmpty(item.tips_label)) View.VISIBLE else View.GONE
            text = item.tips_label
        }
        // A null peiType throws here and aborts the rest of the bind.
        val payTypeModel = item.peiType!!
        holder.getView<TextView>(R.id.tv_delivery).apply {
            background = buildDrawable(payTypeModel, ctx)
            setPadding(DensityUtil.dip2px(ctx, 4f), 0, DensityUtil.dip2px(ctx, 4f), DensityUtil.dip2px(ctx, 2f).toInt())
            setTextColor(Utils.parseColor(payTypeModel.color))
            text = payTypeModel.label
        }
        holder.getView<View>(R.id.iv_new_shop).visibility =
            if ("1" == item.is_new) View.VISIBLE else View.GONE
        val labelLabel = holder.getView<LabelView>(R.id.lv_label)
        // The tag label and the new-shop icon exclude each other, because a new shop never shows
        // the tag label.
        val showLabel = "1" != item.is_new && item.tag_info != null
        labelLabel.visibility = if (showLabel) View.VISIBLE else View.GONE
        if (showLabel) {
            labelLabel.apply {
                visibility = View.VISIBLE
                setBgColor(Utils.parseColor(item.tag_info!!.color))
                setText(item.tag_info!!.title)
            }
        }
        val startPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(item.min_amount))
        holder.getView<TextView>(R.id.tv_start_delivery).text =
            String.format("起送%s", startPrice)
        // With reduced freight, the reduced fee is shown next to the normal fee struck through.
        // For freight "5" the tag reads "￥5", and the span covers the whole string from 0 to its
        // length.
        if ("1" == item.is_reduce_pei) {
            holder.getView<TextView>(R.id.tv_delivery_money).text =
                String.format("配送￥%s起", item.reduceEd_freight)
            val builder = SpannableString(
                java.lang.String.format(
                    "￥%s", item.freight
                )
            )
            builder.setSpan(
                StrikethroughSpan(),
                0,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.getView<TextView>(R.id.tv_delivery_price_tag).text = builder
        } else {
            // A freight that parses to zero or less shows the free-delivery string; otherwise, for
            // example, "配送￥3". The price tag is cleared so a recycled row does not keep an old
            // struck-through fee.
            holder.getView<TextView>(R.id.tv_delivery_money).text =
                if (Utils.parseDouble(item.freight) <= 0) ctx.getString(R.string.免费配送) else String.format(
                    "配送￥%s",
                    item.freight
                )
            holder.getView<TextView>(R.id.tv_delivery_price_tag).text = ""
        }
        val peiTimei = String.format("%s分钟", item.pei_time)
        holder.getView<TextView>(R.id.tv_time).text = peiTimei
        holder.getView<TextView>(R.id.tv_distance).text = item.juli_label
        // A null activity list becomes an empty list, so createActivityItem still adds the pickup
        // and refund tags.
        val huodongList: MutableList<ShopItems.HuodongBean> =
            if (item.huodong == null) mutableListOf<ShopItems.HuodongBean>() else item.huodong!!
        // Only lists longer than three get the expand toggle, and such rows are collapsed on every
        // bind. Shorter lists leave the flow layout at its inflated line limit.
        if (huodongList.isNotEmpty() && huodongList.size > 3) {
            holder.getView<View>(R.id.rl_activity_count).visibility = View.VISIBLE
            createActivityItem(holder, item, huodongList)
            hideActivity(holder)
        } else {
            holder.getView<View>(R.id.rl_activity_count).visibility = View.GONE
            createActivityItem(holder, item, huodongList)
        }
        holder.getView<View>(R.id.tv_ziti).visibility =
            if ("1" == item.is_ziti) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_refund).visibility =
            if ("1" == item.is_refund) View.VISIBLE else View.GONE
        // The features row is always hidden here.
        holder.getView<View>(R.id.rl_features).visibility = View.GONE
        holder.getView<View>(R.id.cl_item).setOnClickListener {
            val intent = Intent(ctx, ShopActivity::class.java)
            intent.putExtra(ShopActivity.SHOP_ID, item.shop_id)
            ctx.startActivity(intent)
        }
        // Each tap flips the per-item flag and applies the matching state to the current view.
        holder.getView<View>(R.id.rl_activity_count).setOnClickListener {
            if (item.showActivity) {
                item.showActivity = false
                hideActivity(holder)
            } else {
                item.showActivity = true
                showActivity(holder)
            }
        }
    }

    private fun showActivity(holder: BaseViewHolder) {
        val flLayout = holder.getView<LinearLayout>(R.id.ll_activity)
        // The type check skips a container that is empty or whose first child is some other view.
        if (flLayout.childCount > 0 && flLayout.getChildAt(0) is MaxLineFlowLayout) {
            (flLayout.getChildAt(0) as MaxLineFlowLayout).setMaxLine(-1)
        }
        holder.getView<ImageView>(R.id.iv_nearby_arrow)
            .setImageResource(R.mipmap.ic_nearby_arrow_up)
    }

    /**
     * Passes 1 as the line limit and switches the arrow to its down icon.
     */
    private fun hideActivity(holder: BaseViewHolder) {
        val flLayout = holder.getView<LinearLayout>(R.id.ll_activity)
        if (flLayout.childCount > 0 && flLayout.getChildAt(0) is MaxLineFlowLayout) {
            (flLayout.getChildAt(0) as MaxLineFlowLayout).setMaxLine(1)
        }
        holder.getView<ImageView>(R.id.iv_nearby_arrow)
            .setImageResource(R.mipmap.ic_nearby_arrow_down)
    }

    private fun createActivityItem(
        holder: BaseViewHolder,
        item: ShopItems,
        huodongList: MutableList<ShopItems.HuodongBean>
    ) {
        val ctx = holder.itemView.context
        // Old tag groups are removed first; otherwise a recycled holder would collect one group
        // per bind.
        holder.getView<LinearLayout>(R.id.ll_activity)
            .removeAllViews()
        // The layout is inflated with attachToRoot false so it takes layout params from
        // ll_activity. It is added by hand after all tags are in place.
        val flLayout =
            LayoutInflater.from(ctx)
                .inflate(
                    R.layout.item_nearby_activity2,
                    holder.getView(R.id.ll_activity),
                    false
                ) as ViewGroup
        //添加plan
        val end = huodongList.size
        var i = 0
        while (i < end) {
            val info = huodongList[i]
            val layoutParams1 = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // These margins and the padding below are raw pixels, not dp.
            layoutParams1.marginStart = 8
            layoutParams1.marginEnd = 8
            layoutParams1.topMargin = 4
            val plan = TextView(ctx).apply {
                text = info.title
                setPadding(8, 4, 8, 4)
                textSize = 10F
                setBackgroundResource(R.drawable.bg_stroke_nearby)
                // A "#" is put before the colour. An empty or malformed colour makes
                // Color.parseColor throw IllegalArgumentException.
                setTextColor(Color.parseColor("#${info.color}"))
            }
            flLayout.addView(plan, layoutParams1)
            i++
        }
        // The pickup and refund tags are always appended after the activities and set to GONE when
        // their flag is not "1". The group therefore always ends with these two children.
        val ziti = TextView(ctx)
        val ziTiParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ziTiParams.marginStart = 8
        ziTiParams.marginEnd = 8
        ziTiParams.topMargin = 4

        val refund = TextView(ctx)
        val refundParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        refundParams.marginStart = 8
        refundParams.marginEnd = 8
        refundParams.topMargin = 4
        if ("1" == item.is_ziti) {
            ziti.visibility = View.VISIBLE
            ziti.setText(R.string.支持自提)
            ziti.setPadding(8, 4, 8, 4)
            ziti.textSize = 10F
            ziti.setBackgroundResource(R.drawable.bg_stroke_nearby_gray)
        } else {
            ziti.visibility = View.GONE
        }
        if ("1" == item.is_refund) {
            refund.visibility = View.VISIBLE
            refund.setText(R.string.极速退款)
            refund.setPadding(8, 4, 8, 4)
            refund.textSize = 10F
            refund.setBackgroundResource(R.drawable.bg_stroke_nearby_gray)
        } else {
            refund.visibility = View.GONE
        }
        flLayout.addView(ziti, ziTiParams)
        flLayout.addView(refund, refundParams)
        holder.getView<LinearLayout>(R.id.ll_activity)
            .addView(flLayout)
    }

    /**
     * Builds the delivery badge: an unfilled rectangle with a 1dp stroke in the badge's line
     * colour. Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
     * top-left and bottom-right corners are rounded by 3dp.
     */
    private fun buildDrawable(payTypeModel: PeiTypeBean, ctx: Context): Drawable {
        val background = GradientDrawable()
        val strokeColor = dp2px(1, ctx)
        val cornerRadius = dp2px(3, ctx)
        var line_color = payTypeModel.line_color
        // A bare hex value such as "FF0000" becomes "#FF0000". A value that already starts with
        // "#" is left as it is.
        if (!line_color.startsWith("#"))
            line_color = "#$line_color"
        background.setStroke(strokeColor.toInt(), Color.parseColor(line_color))
        background.cornerRadii = floatArrayOf(
            cornerRadius, cornerRadius, 0f, 0f,
            cornerRadius, cornerRadius, 0f, 0f
        )
        return background
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_nearby, parent, false)
        return BaseViewHolder(wrapCardView(itemView))
    }
}
