/*
 * Binds delivery VIP card rows for a RecyclerView and keeps a single choice as an index into data,
 * where -1 means none. Tapping a row moves the choice there, reports the card to the shared
 * listener and rebinds every row, so only the chosen row shows its select view enabled. Validity
 * and price text are filled only when the adapter was built for buying, while usage count and
 * discount are filled in both cases.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.BuyDeliveryVipCardBean;

import java.text.NumberFormat;

public class DeliveryVipCardAdapter extends BaseRvAdapter<BuyDeliveryVipCardBean> {

    /**
     * Index into data of the selected card; -1 means nothing is selected.
     */
    private int currentIndex = -1;
    private boolean isSelectBuy;
    private NumberFormat numberFormat;

    public DeliveryVipCardAdapter(Context context, boolean isBuy) {
        super(context);
        isSelectBuy = isBuy;
    }

    /**
     * Sets the index without refreshing, like setCurrentIndex; the change shows only once the rows
     * are rebound.
     */
    public void setSlelect(int index) {
        this.currentIndex = index;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_vip_card_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final BuyDeliveryVipCardBean vipCardBean = data.get(position);
        holder.setText(vipCardBean.getTitle(), R.id.tv_vip_card_name);
        if (isSelectBuy) {
            holder.setText(context.getString(R.string.有效f, vipCardBean.getDays()), R.id
                    .tv_valid_day);
            String price = context.getString(R.string.元f, vipCardBean.getAmount());
            SpannableString spannableString = new SpannableString(price);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.color_333333));
            // Colors only the last character of the formatted price; for example, a five-character
            // string gets the span over indexes 4 to 5.
            spannableString.setSpan(colorSpan, spannableString.length() - 1, spannableString
                    .length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.setText(spannableString, R.id.tv_vip_card_price);
        }
        holder.setText(context.getString(R.string.单f, vipCardBean.getLimits()), R.id
                .tv_usage_count);
        // The int cast drops any fraction, so a reduce of "5.9" shows as 5.
        int reduce = (int) Utils.parseDouble(vipCardBean.getReduce());
        holder.setText(context.getString(R.string.元f, String.valueOf(reduce)), R.id
                .tv_youhui);
        // The enabled state of this view is what marks the selected row.
        holder.getView(R.id.tv_select).setEnabled(currentIndex == position);
        holder.itemView.setOnClickListener(v -> {
            currentIndex = position;
            if (listener != null) {
                listener.onItemClick(position, vipCardBean);
            }
            // Rebinding every row clears the enabled state from the previously selected row.
            notifyDataSetChanged();
        });

    }

    public BuyDeliveryVipCardBean getSelect() {
        // Returns null when nothing is selected; otherwise returns the card at the stored index.
        if (currentIndex < 0) {
            return null;
        }
        return data.get(currentIndex);
    }

    public void cleanSelect() {
        this.currentIndex = -1;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
