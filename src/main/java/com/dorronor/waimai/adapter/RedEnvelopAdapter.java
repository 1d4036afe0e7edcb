/*
 * Lists red envelopes (HongbaoBean) in one of two modes fixed at construction. In select mode,
 * position 0 is a "don't use" header and every envelope sits one place later, so getItemCount adds
 * one and getRealItemData subtracts one. In that mode usable rows show a selection mark and report
 * taps, while unusable ones show their reason under a foreground overlay. Outside select mode,
 * positions map straight to data, and rows show their usage tags with no click action.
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
import com.dorronor.waimai.model.HongbaoBean;

public class RedEnvelopAdapter extends BaseRvAdapter<HongbaoBean> {
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_SELECT_HEADER = 19;

    private boolean isSelectMode;

    /**
     * Compared with each row's hongbao_id; the header shows as selected when Utils.parseInt of
     * this id is not positive.
     */
    private String selelcetdRedEnvelopId;

    public RedEnvelopAdapter(Context context, boolean isSelectMode) {
        super(context);
        this.isSelectMode = isSelectMode;
    }

    /**
     * Does not notify, so a new selection appears only when the rows are rebound.
     */
    public void setSlelcetdRedEnvelopId(String selelcetdRedEnvelopId) {
        this.selelcetdRedEnvelopId = selelcetdRedEnvelopId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 in select mode is the header; outside select mode every position is a
        // normal row.
        if (position != 0) {
            return VIEW_TYPE_NORMAL;
        } else {
            if (isSelectMode) {
                return VIEW_TYPE_SELECT_HEADER;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }
    }


    @Override
    public int getLayoutResourceId(int viewType) {
        // Any view type other than VIEW_TYPE_NORMAL gets the header layout.
        return viewType == VIEW_TYPE_NORMAL ? R.layout.list_item_envelop_layout : R.layout.list_item_select_header_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_SELECT_HEADER) {//点击 不使用红包模式
            holder.setText(R.string.不使用红包, R.id.tv_text);
            holder.getView(R.id.iv_select).setSelected(Utils.parseInt(selelcetdRedEnvelopId) > 0 ? false : true);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Position -1 with null data tells the listener that no envelope is to be
                    // used.
                    listener.onItemClick(-1, null);
                }
            });

        } else {//类型为 普通红包 或者 选择红包 列表模式
            final HongbaoBean itemData = getRealItemData(position);
            // Only an is_canuse of exactly "1" counts as usable; null or any other value does not.
            final boolean couldUse = "1".equals(itemData.is_canuse);

            //判断当前红包是否 被选中

            holder.getView(R.id.iv_select).setSelected(!TextUtils.isEmpty(selelcetdRedEnvelopId) && selelcetdRedEnvelopId.equals(itemData.hongbao_id));
            holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.tv_use_tag);
            holder.setVisibility(isSelectMode ? View.GONE : View.VISIBLE, R.id.iv_tag);
            holder.setVisibility(isSelectMode && couldUse ? View.VISIBLE : View.GONE, R.id.iv_select);
            holder.setVisibility(isSelectMode && !couldUse ? View.VISIBLE : View.GONE, R.id.ll_reason);//列表模式、不可使用

            //基本数据
            holder.setText(itemData.title, R.id.tv_title);
            // ltime is substituted into the 有效期至mf format string.
            String timeFormat = context.getString(R.string.有效期至mf, itemData.ltime);
            holder.setText(timeFormat, R.id.tv_time);//有效期至6月30日
            holder.setText(itemData.limit_time_label, R.id.tv_time_limit);//一日

            //满减
            String priceFormat = NumberFormatUtils.getNumberFormat().format((Utils.parseDouble(itemData.min_amount)));
            holder.setText(context.getString(R.string.满使用f,priceFormat), R.id.tv_price_limit);//满10元可用

            //优惠金额
            SpannableString sp = new SpannableString(NumberFormatUtils.getInstance().format(Utils.parseDouble(
                    itemData.amount)));
            // With dip set to true, the size is 24dp, which enlarges the whole amount text.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24, true);
            sp.setSpan(sizeSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(sp, R.id.tv_price);//￥2
            //不能使用原因
            holder.setText(itemData.reason, R.id.tv_reason);


            //可用状态
            holder.setVisibility(!isSelectMode||couldUse ? View.GONE : View.VISIBLE, R.id.v_foreground);

            holder.itemView.setOnClickListener(v -> {
                // A tap reaches the listener only in select mode, for a usable envelope, when a
                // listener is set.
                if (listener != null && couldUse && isSelectMode)
                    listener.onItemClick(position, itemData);
            });

        }
    }

    private HongbaoBean getRealItemData(int position) {
        HongbaoBean bean;
        if (isSelectMode) {
            // Shifts past the header; for example, with three envelopes in select mode, position 2
            // reads data.get(1).
            bean = data.get(position - 1);
        } else {
            bean = data.get(position);
        }
        return bean;
    }


    @Override
    public int getItemCount() {
        // Counts the header row in select mode, e.g. three envelopes give four rows.
        return isSelectMode ? super.getItemCount() + 1 : super.getItemCount();
    }
}
