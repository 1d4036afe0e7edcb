/*
 * Binds one mall order row: shop logo and name, product picture and text, price and payment label,
 * then a row of action buttons. bindData fills the shop, goods and button sections in that order
 * and then wires the row clicks. Every click, including each built button, reports a string key
 * and the item through onActionClickListener, so the host decides what happens. The buttons come
 * from a shared config map and are kept only for keys that the item's own button map marks "1".
 * The pay button writes its deadline back onto the item, so that state lives on the bean across
 * rebinds.
 */
package com.dorronor.common.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class MallOrderViewHolder(itemView: View) : AbsCommonOrderViewHolder(itemView) {

    companion object {
        val TAG = "jyw"
    }

    /**
     * Loaded once per holder, the first time setButton reads it. Its iteration order sets the
     * button order, because setButton filters this map rather than the item's map.
     */
    private val buttonConfig: Map<String, ButtonConfigBean> by lazy {
        com.dorronor.mall.getButtonConfigs()
    }

    override fun bindData(itemBean: CommonOrderItemBean) {
        setShopInfo(itemBean)
        setGoodsInfo(itemBean)
        setButton(itemBean)
        itemView.setOnClickListener {
            onActionClickListener?.invoke("mall_Detail", itemBean)
        }
        // v_bg has its own listener, so taps on it report "mall_order_list" instead of the row's
        // "mall_Detail".
        getView<View>(R.id.v_bg).setOnClickListener {
            onActionClickListener?.invoke("mall_order_list", itemBean)
        }
        getView<TextView>(R.id.tv_del).setOnClickListener {
            ToastUtil.show("准备删除该订单")
            Log.d(TAG, "bindData: 准备删除该订单 === ${itemBean.order_id}")
        }
    }

    private fun setGoodsInfo(item: CommonOrderItemBean) {
        Utils.LoadStrPicture(
            itemView.context,
            item.product_photo,
            getView<ImageView>(R.id.iv_goods_pic)
        )
        getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        // The category shows the stock name, a slash, then a type label. A product_type of "1"
        // gives the mall_实物 string; any other value, null included, gives mall_代金券.
        getView<TextView>(R.id.tv_goods_category).text = StringBuilder().apply {
            append(item.stock_name)
            append("/")
            if ("1" == item.product_type) {
                append(itemView.context.getString(R.string.mall_实物))
            } else {
                append(itemView.context.getString(R.string.mall_代金券))
            }
        }.toString()
        getView<TextView>(R.id.tv_order_status).text = item.status_label
        getView<TextView>(R.id.tv_goods_count).text = "x${item.number}"
        getView<TextView>(R.id.tv_goods_price).text =
            getPriceStr(item.product_price, item.from)
        // A null need_pay makes the safe call yield null, which clears the view's text.
        getView<TextView>(R.id.tv_pay_price).text = item.need_pay?.moneyFormat()
        // A pay_status of "1" picks the mall_实付款m label; any other value, null included, picks
        // mall_需付款m.
        getView<TextView>(R.id.tv_pay_tag).text = if ("1" == item.pay_status) {
            itemView.context.getString(R.string.mall_实付款m)
        } else {
            itemView.context.getString(R.string.mall_需付款m)
        }
    }

    /**
     * Returns null for a null price, which clears the price view. The from value picks an optional
     * suffix: for example, from "cut" gives the formatted price followed by the mall_砍成价 text in
     * parentheses. An unknown or null from maps to -1, which means no suffix.
     */
    private fun getPriceStr(priceValue: String?, from: String?): SpannableStringBuilder? {
        if (priceValue == null) {
            return null
        }
        val strRes: Int = when (from) {
            "pintuan" -> R.string.mall_拼团价
            "cut" -> R.string.mall_砍成价
            "qiang" -> R.string.mall_抢购价
            else -> -1
        }
        val spannableString =
            SpannableStringBuilder(
                NumberFormatUtils.getInstance()
                    .format(Utils.parseDouble(priceValue))
            )
        // Only the first character of the formatted price is sized to 14dp.
        spannableString.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        if (strRes != -1) {
            spannableString.append("(${itemView.context.getString(strRes)})")
        }
        return spannableString
    }

    private fun setShopInfo(item: CommonOrderItemBean) {
        Utils.LoadCirclePicture(
            itemView.context,
            item.shop_logo,
            getView<ImageView>(R.id.iv_shop_logo)
        )
        getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        // The shop tag reports "goShop" along with the item.
        getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }

    private fun setButton(item: CommonOrderItemBean) {
        val container = getView<LinearLayout>(R.id.ll_bottom_container)
        // Holders are recycled, so the previous order's buttons are removed first; without this
        // step, buttons would pile up across binds.
        container.removeAllViews()
        // Keeps only the entries whose value is "1". A null map, or one with no "1" values, leaves
        // the container empty.
        val buttonConfig = item.button?.filterValues { "1" == it }
        if (!buttonConfig.isNullOrEmpty()) {
            // Keeps the config entries whose keys are enabled, so the buttons follow the config
            // map's order and enabled keys with no config are dropped. For example, an item map of
            // {"pay":"1","share":"0"} keeps only the "pay" config.
            val buttons = this@MallOrderViewHolder.buttonConfig.filterKeys { buttonConfig[it] != null }
            val inflater = LayoutInflater.from(container.context)
            for ((_, config) in buttons) {
                val button = buildButton(inflater, container, config, item)
                container.addView(button)
            }
            // The last button has no trailing margin
            container.getChildAt(container.childCount - 1)?.apply {
                // The cast holds because buildButton inflates with this LinearLayout as parent,
                // which gives the view LinearLayout.LayoutParams. Assigning the params back
                // applies the change.
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.marginEnd = 0
                this.layoutParams = layoutParams
            }
        }

    }

    private fun buildButton(
        inflater: LayoutInflater,
        parent: LinearLayout,
        buttonConfig: ButtonConfigBean,
        item: CommonOrderItemBean
    ): View {
        // Inflated with attachToRoot set to false, so setButton adds the view itself. The cast
        // requires the layout's root view to be a CountdownTextView.
        return inflater.inflate(R.layout.mall_item_order_button, parent, false).apply {
            this as CountdownTextView
            cancelTime()
            setText(buttonConfig.textRes)
            // Share buttons on "pintuan" orders show a tip formatted with group_diff; other share
            // buttons show the mall_去砍价 text. Pay buttons start the deadline countdown. Every
            // other key keeps textRes.
            when (buttonConfig.buttonKey) {
                "share" -> {
                    if ("pintuan" == item.from) {
                        val str = context.getString(R.string.mall_pintuan_tip, item.group_diff)
                        setText(str)
                    } else {
                        setText(context.getString(R.string.mall_去砍价))
                    }
                }
                "pay" -> {
                    // pay_end_time is read as seconds left to pay. For example, 900 gives an
                    // endPayTime of now plus 900000 ms on the first bind; a later bind counts
                    // down to it.
                    if (item.endPayTime == 0L) {
                        item.endPayTime = System.currentTimeMillis() + item.pay_end_time.toLongValue() * 1000
                    }
                    // Passes the seconds remaining. For example, an endPayTime 60000 ms ahead
                    // gives 60; once the deadline has passed, the value is zero or negative.
                    setPayDeadline((item.endPayTime - System.currentTimeMillis()) / 1000)
                }
                else -> {
                    setText(buttonConfig.textRes)
                }
            }
            setTextColor(ContextCompat.getColor(context, buttonConfig.colorRes))
            setBackgroundResource(buttonConfig.backgroundRes)
            // Every button gets an 8dp trailing margin, and setButton then resets it on the last
            // one. The params are changed in place on the view's own LayoutParams object.
            val marginEnd = 8.dp2px(context).toInt()
            val params = layoutParams as LinearLayout.LayoutParams
            params.marginEnd = marginEnd
            setOnClickListener {
                onActionClickListener?.invoke(buttonConfig.buttonKey, item)
            }
        }
    }

}
