/*
 * Shows a list of values as single text rows, using one layout for every position, and passes each
 * tap to the item click listener with the tapped position and item. A value's text comes from
 * ItemData.getItemStr when it implements that interface, and from toString otherwise.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

public class UniversalItemAdapter<T> extends BaseRvAdapter<T> {
    private int margin;

    public UniversalItemAdapter(Context context) {
        super(context);
        // 1dp converted to pixels, used as the gap under each row.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.mall_list_universal_item_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T t = data.get(position);
        String itemStr;
        if (t instanceof ItemData) {
            itemStr = ((ItemData) t).getItemStr();
        } else {
            itemStr = t.toString();
        }
        ((TextView) holder.itemView).setText(itemStr);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, data.get(position));
            }
        });
        // Every row but the last gets the bottom margin, so no gap trails the list. The item view
        // must sit directly in a RecyclerView for this cast to hold.
        if (position < getItemCount() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = margin;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    public interface ItemData {
        String getItemStr();
    }

}
