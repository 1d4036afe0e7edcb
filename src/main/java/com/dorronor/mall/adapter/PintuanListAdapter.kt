/*
 * Shows group-buy orders, or one placeholder row when the data list is empty. Each bind fills the
 * shop header, the goods and price section, then a strip of action buttons built by matching the
 * order's button flags against a shared config map. Button and shop-tag taps go to
 * onActionClickListener with a string key, while a tap on the whole row goes to the base adapter's
 * listener. The pay button writes an absolute deadline back into the bean on first bind, so later
 * rebinds count down to the same moment.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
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
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class PintuanListAdapter(context: Context) : BaseRvAdapter<PintuanOrderItemBean>(context) {

    override fun getLayoutResourceId(viewType: Int): Int {
        // getItemViewType only returns 18 or 19, so type 19, the placeholder, is the only one that
        // gets the empty-order layout.
        return if (viewType == 18) {
            R.layout.mall_list_item_pintuan_layout
        } else {
            R.layout.item_order_empty
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 19: 空数据占位, 18: 正常内容
        return if (position <= 0 && data.isEmpty()) {
            19
        } else {
            18
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The placeholder row has no bean, and data[0] would fail on the empty list.
        if (getItemViewType(position) == 19) {
            return // 空数据就直接return
        }
        val bean: PintuanOrderItemBean = data[position]
        // 设置店铺信息
        setShopInfo(holder, bean)
        // 商品信息
        setGoodsInfo(holder, bean)
        // 底部按钮信息
        setButton(holder, bean)
        // Item点击
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, bean)
        }
    }

    private fun setButton(holder: BaseViewHolder, bean: PintuanOrderItemBean) {
        val llBottomContainer: LinearLayout = holder.getView(R.id.ll_bottom_container)
        // Buttons are rebuilt on every bind, so the children left from the holder's previous row
        // are dropped first.
        llBottomContainer.removeAllViews()

        // 从 button 中，以 key-value 的形式，过滤出 value 为 "1" 的项
        // 而 buttonConfig 中，维护了 key 到具体规则的映射
        // 如此一来，便找到了在这里处理需展示的 button
        val needShowButton = bean.button.filter { it.value == "1" }
        if (needShowButton.isEmpty()) {
            return
        }
        // Keeps config entries whose key is flagged "1", in buttonConfig's iteration order rather
        // than bean.button's; a flagged key with no config entry shows no button.
        val needShowButtonWithColor = buttonConfig.filter { needShowButton[it.key] != null }

        for ((_, value) in needShowButtonWithColor) {
            val button = buildButton(llBottomContainer, value, bean)
            llBottomContainer.addView(button)
        }

        // 最后一个 button marginEnd 设置为 0
        llBottomContainer.getChildAt(llBottomContainer.childCount - 1)?.let {
            val params: LinearLayout.LayoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = 0
            }
            it.layoutParams = params
        }
    }

    private fun buildButton(gp: LinearLayout, buttonConfig: ButtonConfigBean, bean: PintuanOrderItemBean): View {
        val button: CountdownTextView = inflater.inflate(R.layout.mall_item_order_button, gp, false) as CountdownTextView
        button.cancelTime()
        // The key picks the label: share fills the format with group_diff, pay shows a countdown,
        // and any other key uses the config's textRes.
        when (buttonConfig.buttonKey) {
            "share" -> {
                button.text = button.context.getString(R.string.mall_pintuan_tip, bean.group_diff)
            }

            "pay" -> {
                // pay_end_time is taken as seconds remaining. On the first bind endPayTime is stored
                // as an absolute millisecond deadline, e.g. 900 gives now + 900,000 ms; a later bind
                // counts down to it.
                if (bean.endPayTime == 0L) {
                    bean.endPayTime = bean.pay_end_time.toLongValue() * 1000 + System.currentTimeMillis()
                }
                // The remaining time is passed in whole seconds; integer division truncates, e.g.
                // 1,500 ms left gives 1, and the value goes negative once the deadline has passed.
                button.setPayDeadline((bean.endPayTime - System.currentTimeMillis()) / 1000)
            }

            else -> {
                button.setText(buttonConfig.textRes)
            }
        }
        // Colour and background come from this key's config entry, so all buttons with the same
        // key look alike.
        button.setTextColor(ContextCompat.getColor(button.context, buttonConfig.colorRes))
        button.setBackgroundResource(buttonConfig.backgroundRes)
        button.setOnClickListener {
            actionListener?.onAction(bean, buttonConfig.buttonKey)
        }
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = dp2px(8, button.context).toInt()
        button.setOnClickListener {
            onActionClickListener?.invoke(buttonConfig.buttonKey, bean)
        }
        return button
    }

    private fun setGoodsInfo(holder: BaseViewHolder, bean: PintuanOrderItemBean) {
        val ivGoodsPic: ImageView = holder.getView(R.id.iv_goods_pic)
        Utils.LoadStrPicture(context, bean.product_photo, ivGoodsPic)

        holder.getView<TextView>(R.id.tv_goods_desc).text = bean.product_name

        // The category reads as the stock name, a slash, then a type label: product_type "1" picks
        // mall_实物, and any other value, null included, picks mall_代金券.
        holder.getView<TextView>(R.id.tv_goods_category).text = "${bean.stock_name}/" +
                if ("1" == bean.product_type) {
                    context.getString(R.string.mall_实物)
                } else {
                    context.getString(R.string.mall_代金券)
                }

        holder.getView<TextView>(R.id.tv_order_status).text = bean.status_label

        holder.getView<TextView>(R.id.tv_goods_count).text = "x${bean.product_number}"

        holder.getView<TextView>(R.id.tv_goods_price).text = getPriceStr(bean.product_price)

        holder.getView<TextView>(R.id.tv_pay_price).text = bean.need_pay.moneyFormat()

        holder.getView<TextView>(R.id.tv_pay_tag).text = if ("1" == bean.pay_status) {
            context.getString(R.string.mall_实付款m)
        } else {
            context.getString(R.string.mall_需付款m)
        }
    }

    private fun getPriceStr(priceValue: String): SpannableStringBuilder {
        // The raw price string is parsed to a double and reformatted by the shared
        // NumberFormatUtils instance before styling.
        val priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))
        val spannableString = SpannableStringBuilder(priceStr)
        // Only the first character is sized to 14 dp; the exclusive flags keep the span from
        // stretching over the appended label.
        spannableString.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.append("(${context.getString(R.string.mall_拼团价)})")
        return spannableString
    }

    private fun setShopInfo(holder: BaseViewHolder, bean: PintuanOrderItemBean) {
        Utils.LoadCirclePicture(context, bean.shop_logo, holder.getView(R.id.iv_shop_logo))
        holder.getView<TextView>(R.id.tv_shop_name).text = bean.shop_title
        // The shop tag uses the same callback as the order buttons, with the fixed key "goShop".
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", bean)
        }
    }

    /**
     * Built once per adapter on the first setButton call, then shared by every row.
     */
    private val buttonConfig: Map<String, ButtonConfigBean> by lazy {
        com.dorronor.mall.getButtonConfigs()
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the placeholder row is drawn.
        return if (super.getItemCount() == 0) {
            1
        } else {
            super.getItemCount()
        }
    }

    /**
     * Receives the config key of a tapped order button, or "goShop" from the shop tag, together
     * with that row's order.
     */
    var onActionClickListener: ((key: String, bean: PintuanOrderItemBean) -> Unit)? = null
}
