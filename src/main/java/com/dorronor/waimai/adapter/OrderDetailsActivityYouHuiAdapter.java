/*
 * Lists an order's discounts with rows built in code rather than inflated. Each row is a
 * horizontal LinearLayout holding a title TextView and an amount TextView, and rows are reused
 * through convertView.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.model.YouHuiModel;

import java.util.List;

/**
 * The discounts of an order on the order detail screen: one row each, the discount's name on the
 * left and "-amount" on the right.
 */
public class OrderDetailsActivityYouHuiAdapter extends BaseAdapter {
    private final Context context;
    private final List<YouHuiModel> youhui;

    public OrderDetailsActivityYouHuiAdapter(Context context, List<YouHuiModel> youhui) {
        this.context = context;
        this.youhui = youhui;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return youhui == null ? 0 : youhui.size();
    }

    @Override
    public YouHuiModel getItem(int position) {
        return youhui.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // Converts 8dp of padding to pixels; at density 3 this is 24 px.
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            TextView tvTitle = new TextView(context);
            // A width of 0 with weight 1 lets the title take all the space the amount does not,
            // which pushes the amount to the right edge.
            row.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        // Reused rows are read by child index, with the title at 0 and the amount at 1, so the
        // build order above must stay. An amount of "5" shows as "-5".
        YouHuiModel item = youhui.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText("-" + item.getAmount());
        return row;
    }
}
