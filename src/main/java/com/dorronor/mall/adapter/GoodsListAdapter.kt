/*
 * Binds goods into a two-column grid and shows a single empty-state row when there is no data. For
 * an empty list getItemCount reports 1 and getItemViewType marks that row 19, which picks the
 * empty layout and makes the bind return at once. Rows with data are type 18. For each goods row
 * the bind picks the price by huodong_type, shows the max price struck through, highlights the
 * commission in red, adds an activity tag, then sets column margins from the position.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class GoodsListAdapter(context: Context) : BaseRvAdapter<GoodsListBean>(context) {

    /**
     * Type 19 comes up only when the list is empty, and then getItemCount supplies exactly one
     * row, at position 0.
     */
    override fun getItemViewType(position: Int) = if (position <= 0 && data.isEmpty()) 19 else 18

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == 19) return
        val item = data[position]
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        Utils.LoadStrPicture(context, item.photo, imageView)
        val goodsNameView = holder.getView<TextView>(R.id.tv_goods_name)
        goodsNameView.text = item.title

        val priceView = holder.getView<TextView>(R.id.tv_goods_price)
        // huodong_type "0" shows min_price and hides the original price. Any other value shows
        // huodong_price and reveals max_price struck through.
        val price =
                if ("0" == item.huodong_type) item.min_price else item.huodong_price
        priceView.text = price.moneyFormat()

        val originalPriceView = holder.getView<TextView>(R.id.tv_goods_original_price)
        originalPriceView.visibility =  if ("0" == item.huodong_type) View.GONE else View.VISIBLE
        val spannableString = SpannableStringBuilder()
        val span = StrikethroughSpan()
        spannableString.append(item.max_price.moneyFormat(), span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        originalPriceView.text = spannableString

        val reward = item.commission
        val rewardView = holder.getView<TextView>(R.id.tv_rewards)
        // The reward is hidden when commission is null or its toIntValue is not above 0. reward is
        // non-null inside the if because hasReward requires it.
        val hasReward = (reward?.toIntValue() ?: 0) > 0
        rewardView.visibility = if (hasReward) View.VISIBLE else View.GONE
        if (hasReward) {
            rewardView.text = getRewardStr(reward!!)
        }
        // Only types "1", "2" and "3" get a tag. Any other value gives null, which hides the view
        // and clears its text.
        val activityTag = when (item.huodong_type) {
            "1" -> context.getString(R.string.mall_抢购)
            "2" -> context.getString(R.string.mall_砍价)
            "3" -> context.getString(R.string.mall_拼团)
            else -> null
        }
        val activityTagView = holder.getView<TextView>(R.id.tv_activity_tag)
        activityTagView.visibility = if (activityTag != null) View.VISIBLE else View.GONE
        activityTagView.text = activityTag
        setLayoutParams(holder, position)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    private fun setLayoutParams(holder: BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Even positions form the left column (10dp outside, 5dp inside) and odd positions the
        // right column, leaving a 10dp gap between them. For example, position 3 gets 5dp left and
        // 10dp right.
        if (position % 2 == 0) {
            layoutParams.leftMargin = 10.dp2px(context).toInt()
            layoutParams.rightMargin = 5.dp2px(context).toInt()
        } else {
            layoutParams.leftMargin = 5.dp2px(context).toInt()
            layoutParams.rightMargin = 10.dp2px(context).toInt()
        }
        // position / 2 is 0 only for positions 0 and 1, the first row, which gets an 8dp top
        // margin. Other rows set it back to 0 because a recycled view may still carry the 8dp.
        if (position / 2 == 0) {
            layoutParams.topMargin = 8.dp2px(context).toInt()
        } else {
            layoutParams.topMargin = 0
        }
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Colors only the reward text inside the formatted string. If the reward is not found after
     * the first character, index is -1 or 0 and an empty builder is returned, so the view shows
     * nothing.
     */
    private fun getRewardStr(reward: String): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        val content = context.getString(R.string.mall_reward_format, reward)
        val index = content.indexOf(reward)
        if (index > 0) {
            result.append(content)
            result.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.mall_color_F54343)),
                    index, index + reward.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    override fun getItemCount(): Int {
        return if (super.getItemCount() == 0) 1 else super.getItemCount()
    }

    override fun getLayoutResourceId(viewType: Int) =
            if (viewType == 18) R.layout.mall_list_item_goods_layout else R.layout.custom_empty_view
}
