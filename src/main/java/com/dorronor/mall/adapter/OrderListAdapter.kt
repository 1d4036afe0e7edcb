/*
 * Shows an order list in which each row gets a shop header, goods details with price and pay
 * amount, and a bottom row of action buttons rebuilt on every bind from the item's button map.
 * With no data, getItemCount reports one row, getItemViewType marks it 19, and getLayoutResourceId
 * gives it the empty layout, which onBindViewHolder leaves unbound. Row taps go to listener with
 * the bind-time position. Button taps and the shop tag go to onActionClickListener with a string
 * key. Pay buttons keep their deadline on the item itself, so it survives rebinding.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.model.OrderItemBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

/**
 * Description: 列表适配器
 */
class OrderListAdapter(context: Context) : BaseRvAdapter<OrderItemBean>(context) {

    /**
     * Receives the button key, or "goShop" for the shop tag, together with the order; while null,
     * those taps do nothing.
     */
    var onActionClickListener: ((String, OrderItemBean) -> Unit)? = null

    /**
     * mapOf keeps insertion order. Its keys are not those the list fragments handle, so the
     * buttons follow getButtonConfigs(), as in the other order lists.
     */
    private val buttonConfig: Map<String /*button value*/, ButtonConfigBean> by lazy {
        mapOf(
                "cancel" to ButtonConfigBean("cancel", R.string.mall_取消订单, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "cuiyi" to ButtonConfigBean("cuiyi", R.string.mall_提醒评价, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "refund" to ButtonConfigBean("refund", R.string.mall_申请退款, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "pay" to ButtonConfigBean("pay", R.string.mall_去支付, R.color.mainColor, R.drawable.mall_bg_btn_main),
                "share" to ButtonConfigBean("share", R.string.mall_去砍价, R.color.mainColor, R.drawable.mall_bg_btn_main),
                "del_order" to ButtonConfigBean("del_order", R.string.mall_删除订单, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "view_comment" to ButtonConfigBean("view_comment", R.string.mall_查看评论, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "view_refund" to ButtonConfigBean("view_refund", R.string.mall_退款详情, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "comment" to ButtonConfigBean("comment", R.string.mall_去评价, R.color.mainColor, R.drawable.mall_bg_btn_main),
                "goToGroup" to ButtonConfigBean("goToGroup", R.string.mall_去拼团, R.color.mainColor, R.drawable.mall_bg_btn_main),
                "logistics" to ButtonConfigBean("logistics", R.string.mall_查看物流, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "noticeDelivery" to ButtonConfigBean("noticeDelivery", R.string.mall_提醒发货, R.color.colorF5, R.drawable.mall_bg_btn_gray),
                "receive" to ButtonConfigBean("receive", R.string.mall_确认收货, R.color.mainColor, R.drawable.mall_bg_btn_main),
                "withdraw" to ButtonConfigBean("withdraw", R.string.mall_收藏, R.color.colorF5, R.drawable.mall_bg_btn_gray),
        )
    }

    /**
     * Returns 19 only for position 0 of an empty list, which is the placeholder row getItemCount
     * adds; every real row is 18.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position > 0 || data.isNotEmpty()) {
            18
        } else {
            19
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The placeholder has no backing item, so reading data[position] for it would fail.
        if (getItemViewType(position) == 19) return
        val item = data[position]
        setShopInfo(holder, item)
        setGoodsInfo(holder, item)

        setButton(holder, item)

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    private fun setButton(holder: BaseViewHolder, item: OrderItemBean) {
        val layout = holder.getView<LinearLayout>(R.id.ll_bottom_container)
        // Rows are recycled, so buttons from the previously bound order are cleared before new
        // ones are added.
        layout.removeAllViews()

        val button = item.button
        // Keeps only flags equal to "1": for {pay=1, cancel=0} only pay remains. An empty result
        // returns early and leaves the container empty.
        val tempMap = button.filter { "1" == it.value }

        if (tempMap.isEmpty()) {
            return
        }
        // Order and styling come from getButtonConfigs(), not from the item's map, and flagged
        // keys with no config entry produce no button.
        com.dorronor.mall.getButtonConfigs().filter { tempMap[it.key] != null }.forEach {
            layout.addView(buildButton(layout, it.value, item))
        }


        // buildButton gives every button an 8dp end margin, and the last one is set back to 0 so
        // the row ends flush. The ?. covers the case where no flagged key matched a config and
        // nothing was added.
        layout.getChildAt(layout.childCount - 1)?.apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = 0
                // Assigning the params back to the view makes it request a new layout with the
                // changed margin.
                layoutParams = this
            }
        }

    }

    private fun buildButton(parent: LinearLayout, buttonConfig: ButtonConfigBean, item: OrderItemBean): View {
        // Inflating against parent without attaching yields LinearLayout.LayoutParams, which the
        // cast further down relies on.
        val button = inflater.inflate(R.layout.mall_item_order_button, parent, false) as CountdownTextView
        button.cancelTime()
        button.setText(buttonConfig.textRes)
        when (buttonConfig.buttonKey) {
            "share" -> if ("pintuan" == item.from) {
                // For group orders, group_diff fills the format argument; any other source shows
                // the bargain text.
                button.text = button.context.getString(R.string.mall_pintuan_tip, item.group_diff)
            } else {
                button.text = button.context.getString(R.string.mall_去砍价)
            }
            "pay" -> {
                // pay_end_time is read as seconds remaining. On the first bind endPayTime becomes
                // an absolute time in ms, so 900 gives now + 900,000; a later bind counts down to it.
                if (item.endPayTime == 0L) {
                    item.endPayTime = (item.pay_end_time.toLongValue()) * 1000 + System.currentTimeMillis()
                }
                // Passes the seconds left: with 300,000 ms to go this is 300, and once the
                // deadline has passed it is zero or negative.
                button.setPayDeadline((item.endPayTime - System.currentTimeMillis()) / 1000)
            }
            else -> button.setText(buttonConfig.textRes)
        }

        button.setTextColor(ContextCompat.getColor(button.context, buttonConfig.colorRes))
        button.setBackgroundResource(buttonConfig.backgroundRes)
        button.setOnClickListener {
            actionListener?.onAction(item, buttonConfig.buttonKey)
        }
        (button.layoutParams as LinearLayout.LayoutParams).apply {
            // The button is not attached yet, so this margin takes effect when setButton adds it
            // to the row.
            marginEnd = 8.dp2px(button.context).toInt()
        }
        button.setOnClickListener {
            onActionClickListener?.invoke(buttonConfig.buttonKey, item)
        }
        return button
    }

    /**
     * 填充商品信息
     *
     * @param holder
     * @param item
     */
    private fun setGoodsInfo(holder: BaseViewHolder, item: OrderItemBean) {
        Utils.LoadStrPicture(context, item.product_photo, holder.getView(R.id.iv_goods_pic))
        holder.getView<TextView>(R.id.tv_goods_desc).text = item.product_name

        val categoryTv = holder.getView<TextView>(R.id.tv_goods_category)
        // Builds "stock name/kind", with 实物 appended when product_type is "1" and 代金券 for any
        // other value, null included.
        val category = StringBuilder().apply {
            append(item.stock_name)
            append("/")
            if ("1" == item.product_type) {
                append(context.getString(R.string.mall_实物))
            } else {
                append(context.getString(R.string.mall_代金券))
            }
        }.toString()
        categoryTv.text = category

        holder.getView<TextView>(R.id.tv_order_status).text = item.status_label
        holder.getView<TextView>(R.id.tv_goods_count).text = "x${item.number}"
        // 商品价格
        holder.getView<TextView>(R.id.tv_goods_price).text = getPriceStr(item.product_price, item.from)
        // 支付金额
        holder.getView<TextView>(R.id.tv_pay_price).text = item.need_pay.moneyFormat()
        // 付款标签: 1-实付款，其他-需付款
        holder.getView<TextView>(R.id.tv_pay_tag).text = if ("1" == item.pay_status) {
            // pay_status "1" labels the amount as paid; any other value, null included, labels it
            // as due.
            context.getString(R.string.mall_实付款m)
        } else {
            context.getString(R.string.mall_需付款m)
        }
    }

    /**
     * Formats the parsed price, sets its first character to 14dp, and appends the label for a
     * known order source in parentheses. The value -1 marks an unknown or null from, which gets no
     * label.
     */
    private fun getPriceStr(priceValue: String, from: String?): SpannableStringBuilder {
        val strRes = when (from) {
            "pintuan" -> R.string.mall_拼团价
            "cut" -> R.string.mall_砍成价
            "qiang" -> R.string.mall_抢购价
            else -> -1
        }

        return SpannableStringBuilder(NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))).apply {
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (strRes != -1) {
                append("(${context.getString(strRes)})")
            }
        }
    }

    /**
     * 填充店铺信息
     *
     * @param holder
     * @param item
     */
    private fun setShopInfo(holder: BaseViewHolder, item: OrderItemBean) {
        Utils.LoadCirclePicture(context, item.shop_logo, holder.getView(R.id.iv_shop_logo))
        holder.getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        // The shop tag reports "goShop", a key that has no entry among the button configs.
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // An empty list still reports one row so that the empty-state layout is shown.
        return if (count == 0) 1 else count
    }

    /**
     * Type 18 is a real order row, and any other type gets the empty-state layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int = if (viewType == 18) {
        R.layout.mall_list_item_qianggou_layout
    } else {
        R.layout.item_order_empty
    }
}
