/*
 * Binds bargain orders to list rows, each showing the shop, the product with its bargain progress,
 * and a row of action buttons. An empty data list appears as a single placeholder row:
 * getItemCount reports 1, getItemViewType returns 19 for it, and getLayoutResourceId maps that
 * type to the empty layout while 18 maps to the bargain row. For a real row, onBindViewHolder runs
 * setShopInfo, setGoodsInfo and setButton on the item at that position. Button taps and the shop
 * tag report to onActionClickListener as a key plus the item, while taps on the whole row go to
 * listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class BargainListAdapter(context: Context) : BaseRvAdapter<BargainItemBean>(context) {


    /**
     * Loaded on first use in setButton and then shared by every row; its keys are matched against
     * each item's button map, and its entry order sets the order of the buttons.
     */
    private val buttonConfig by lazy {
        com.dorronor.mall.getButtonConfigs()
    }

    /**
     * Receives an action key and the item: either the buttonKey of a tapped button or "goShop"
     * from the shop tag.
     */
    var onActionClickListener: ((String, BargainItemBean) -> Unit)? = null


    /**
     * Returns 19 only when the list is empty, and getItemCount then reports a single row at
     * position 0; any other position is a bargain row, 18.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position <= 0 && this.data.isEmpty()) {
            19
        } else {
            18
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // The placeholder row has nothing to bind.
        if (itemViewType == 19) {
            return
        } else {
            val data = data[position]
            setShopInfo(holder, data)
            setGoodsInfo(holder, data)
            setButton(holder, data)
            holder.itemView.setOnClickListener {
                listener?.onItemClick(position, data)
            }

        }
    }

    /**
     * Rebuilds the button row from scratch on every bind: only the item's buttons whose value is
     * "1" are kept, and a button is shown for each config entry whose key is among them.
     */
    private fun setButton(holder: BaseViewHolder, data: BargainItemBean) {
        val bottomContainer = holder.getView<LinearLayout>(R.id.ll_bottom_container)
        // Views are recycled, so buttons left from the item bound earlier must be removed first.
        bottomContainer.removeAllViews()
        val buttons = data.button.filter {
            it.value == "1"
        }

        if (buttons.isEmpty())
            return
        // Filtering the config rather than the item's map keeps the config's order and drops any
        // key that has no config entry.
        val needShowButtons =
            buttonConfig.filter { config ->
                buttons[config.key] != null
            }
        for (entry in needShowButtons) {
            val buildButton = buildButton(bottomContainer, entry.value, data)
            bottomContainer.addView(buildButton)
        }

        // Removes the 8dp trailing margin from the last button so the row ends flush; getChildAt
        // returns null when no button was added, and the method returns there.
        val childAt = bottomContainer.getChildAt(bottomContainer.childCount - 1) ?: return
        val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = 0
        childAt.layoutParams = layoutParams
    }

    /**
     * Inflates one button, taking its text, text color and background from the config entry.
     */
    private fun buildButton(
        parent: LinearLayout,
        buttonConfig: ButtonConfigBean,
        data: BargainItemBean
    ): View {
        val inflate =
            inflater.inflate(R.layout.mall_item_order_button, parent, false) as CountdownTextView
        // Stops any countdown this view may be running before it is set up.
        inflate.cancelTime()
        if (buttonConfig.buttonKey != "pay") {
            inflate.setText(buttonConfig.textRes)
        } else {
            // On the first bind pay_end_time is multiplied by 1000 and added to the current time,
            // giving an absolute deadline in milliseconds. For example, "900" gives now + 900000.
            // A later bind counts down to the same deadline.
            if (data.endPayTime == 0L) {
                data.endPayTime = data.pay_end_time.toLongValue() * 1000 + System.currentTimeMillis()
            }
            // Passes the remaining whole seconds: with a deadline 900000 ms ahead, a bind 300
            // seconds later passes 600.
            inflate.setPayDeadline((data.endPayTime - System.currentTimeMillis()) / 1000)
        }
        inflate.setText(buttonConfig.textRes)

        inflate.setTextColor(ContextCompat.getColor(inflate.context, buttonConfig.colorRes))
        inflate.setBackgroundResource(buttonConfig.backgroundRes)

        inflate.setOnClickListener {
            actionListener?.onAction(data, buttonConfig.buttonKey)
        }
        // Inflating with the parent but without attaching gives LinearLayout.LayoutParams, so this
        // cast holds; each button gets 8dp of space after it.
        val layoutParams = inflate.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = dp2px(8, inflate.context).toInt()

        // A tap reports this button's key and the item to onActionClickListener.
        inflate.setOnClickListener {
            onActionClickListener?.invoke(buttonConfig.buttonKey, data)
        }
        return inflate
    }

    private fun setGoodsInfo(holder: BaseViewHolder, data: BargainItemBean) {
        Utils.LoadStrPicture(context, data.product_photo, holder.getView(R.id.iv_goods_pic))
        holder.getView<TextView>(R.id.tv_goods_desc).text = data.product_name
        val textView = holder.getView<TextView>(R.id.tv_goods_category)
        val stringBuilder = StringBuilder()
        stringBuilder.append(data.stock_name).append("/")
        // The category line reads stock_name, a slash, then the mall_实物 text when type is "1" or
        // the mall_代金券 text for any other type.
        if ("1" == data.type) {
            stringBuilder.append(context.getString(R.string.mall_实物))
        } else {
            stringBuilder.append(context.getString(R.string.mall_代金券))
        }
        textView.text = stringBuilder.toString()
        holder.getView<TextView>(R.id.tv_order_status).text = data.status_label
        holder.getView<TextView>(R.id.tv_goods_count).text = "x" + data.number
        holder.getView<TextView>(R.id.tv_goods_price).text = data.need_pay.getPriceStr()

        val bargainTip = holder.getView<TextView>(R.id.tv_bargain_tip)
        val style = SpannableStringBuilder()
        val tempStr = bargainTip.context.getString(
            R.string.mall_砍价format,
            data.cut_number,
            data.heji
        )

        // Finds heji in the formatted text so it can be colored; lastIndexOf gives -1 when heji is
        // absent, and the span is set only for a positive index.
        val lastIndexOf = tempStr.lastIndexOf(data.heji)
        style.append(tempStr)
        if (lastIndexOf > 0) {
            val span =
                ForegroundColorSpan(ContextCompat.getColor(bargainTip.context, R.color.mall_color_F54343))
            style.setSpan(span, lastIndexOf, lastIndexOf + data.heji.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The second sentence is appended only when both endtime and yu_number read as positive
        // integers.
        if (data.endtime.toIntValue() > 0 && data.yu_number.toIntValue() > 0) {
            style.append(",")
            style.append(
                bargainTip.context.getString(
                    R.string.mall_砍价format2,
                    data.yu_number
                )
            )
        }

        bargainTip.text = style
        val groupPayPrice = holder.getView<Group>(R.id.groupPayPrice)
        // The pay price group is shown only for items whose order_id reads as a positive integer.
        groupPayPrice.visibility = if (data.order_id.toIntValue() > 0) View.VISIBLE else View.GONE
    }

    /**
     * Formats the amount through NumberFormatUtils, sets its first character to 14dp, and appends
     * the mall_砍成价k text after it.
     */
    private fun String.getPriceStr(): SpannableStringBuilder {
        val s = NumberFormatUtils.getInstance().format(Utils.parseDouble(this))
        val style = SpannableStringBuilder()
        style.append(s)
        val absoluteSizeSpan = AbsoluteSizeSpan(14, true)
        style.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.append(context.getString(R.string.mall_砍成价k))
        return style
    }

    private fun setShopInfo(holder: BaseViewHolder, data: BargainItemBean) {
        Utils.LoadCirclePicture(context, data.shop_logo, holder.getView(R.id.iv_shop_logo))
        holder.getView<TextView>(R.id.tv_shop_name).text = data.shop_title
        // The shop tag shares the button callback, using "goShop" as its key.
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", data)
        }
    }

    /**
     * Reports one row for an empty list so that the placeholder layout is shown.
     */
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (itemCount == 0)
            1
        else
            itemCount
    }

    /**
     * Type 18 gets the bargain row layout; any other type, in practice 19, gets the empty layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == 18)
            R.layout.mall_list_item_bargain_layout
        else
            R.layout.item_order_empty
    }
}
