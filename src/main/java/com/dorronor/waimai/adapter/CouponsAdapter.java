/*
 * Binds coupon rows for a RecyclerView in one of two modes fixed at construction: a plain listing,
 * or a select mode that puts a "no coupon" header row first and marks usable coupons with a check
 * view. The view type, the row count and the data lookup all depend on isSelectMode, so in select
 * mode adapter positions run one ahead of indices into data. The id given through
 * setSlelcetdCouponsId decides which row shows as selected. In select mode, clicks on the header
 * or on a usable coupon go to the shared listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CouponsBean;

public class CouponsAdapter extends BaseRvAdapter<CouponsBean> {

    /**
     * The two view-type values only need to differ; getLayoutResourceId maps NORMAL to the coupon
     * layout and any other value to the header layout.
     */
    private static final int VIEW_TYPE_SELECT_HEADER = 19;
    private static final int VIEW_TYPE_NORMAL = 18;

    private boolean isSelectMode;
    /**
     * Compared against each bean's coupon_id to mark a row, and also parsed as a number to decide
     * whether the header is marked.
     */
    private String selelcetdCouponsId;

    public CouponsAdapter(Context context, boolean isSelectMode) {
        super(context);
        this.isSelectMode = isSelectMode;
    }

    /**
     * Only stores the id; rows already on screen keep their old marks until they are rebound.
     */
    public void setSlelcetdCouponsId(String selelcetdCouponsId) {
        this.selelcetdCouponsId = selelcetdCouponsId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header, and only in select mode.
        if (position == 0 && isSelectMode) {
            return VIEW_TYPE_SELECT_HEADER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_NORMAL ? R.layout.list_item_coupons_layout : R.layout.list_item_select_header_layout;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SELECT_HEADER) {
            holder.setText(R.string.不使用优惠券, R.id.tv_text);
            // The header shows as chosen when the selected id parses to zero or less.
            holder.getView(R.id.iv_select).setSelected(Utils.parseInt(selelcetdCouponsId) <= 0);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // A position of -1 and a null bean tell the listener that the user chose no
                    // coupon.
                    listener.onItemClick(-1, null);
                }
            });
            return;
        }
        final CouponsBean bean = getRealItemData(position);
        // A coupon counts as usable only when is_canuse is exactly "1".
        boolean canUse = "1".equals(bean.is_canuse);
        holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.tv_use_tag);
        holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.iv_tag);
        // In select mode a usable coupon shows the select view, while an unusable one shows its
        // reason and the foreground overlay instead; outside select mode the use tags show and
        // none of these do.
        holder.setVisibility((isSelectMode && canUse) ? View.VISIBLE : View.GONE, R.id.iv_select);
        holder.setVisibility((isSelectMode && !canUse) ? View.VISIBLE : View.GONE, R.id.ll_reason);
        holder.getView(R.id.iv_select).setSelected(!TextUtils.isEmpty(selelcetdCouponsId)
                && selelcetdCouponsId.equals(bean.coupon_id));
        holder.setText(bean.title, R.id.tv_title);
        holder.setText(context.getString(R.string.有效期至mf, bean.ltime), R.id.tv_time);

        String minAmountStr = NumberFormatUtils.getNumberFormat().format(Utils.parseDouble(bean.order_amount));

        holder.setText(context.getString(R.string.满使用f, minAmountStr), R.id.tv_price_limit);

        SpannableString span = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(bean.coupon_amount)));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24, true);
        // The 24 dip size covers the whole amount text.
        span.setSpan(absoluteSizeSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.setText(span, R.id.tv_price);

        holder.setText(bean.reason, R.id.tv_reason);
        holder.setVisibility((isSelectMode && !canUse) ? View.VISIBLE : View.GONE, R.id.v_foreground);
        holder.itemView.setOnClickListener(v -> {
            // Clicks do nothing outside select mode or on unusable coupons; the position passed is
            // the adapter position, which is one above the data index in select mode.
            if (listener != null && canUse && isSelectMode) {
                listener.onItemClick(position, bean);
            }
        });
    }

    // In select mode position 0 is the "no coupon" header, so data is shifted by one.
    private CouponsBean getRealItemData(int position) {
        if (isSelectMode) {
            return data.get(position - 1);
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header in select mode, so three coupons give four rows.
        return isSelectMode ? super.getItemCount() + 1 : super.getItemCount();
    }
}
