/*
 * Builds on BaseRvAdapter, which supplies data, context, listener and the holder. This class only
 * names the row layout and fills each row from a MineFunctionBean.Functions entry.
 */
package com.dorronor.waimai.mine.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.MineFunctionBean;

/**
 * The function grid of the old mine screen: icon, title and intro of each function in an
 * rv_item_mine_function row; a tap reports the function to the item listener.
 */
public class RvMineFunctionAdapter extends BaseRvAdapter<MineFunctionBean.Functions> {

    public RvMineFunctionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.rv_item_mine_function;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MineFunctionBean.Functions item = data.get(position);
        // asBitmap makes Glide decode the icon as a still bitmap, so an animated image shows as a
        // single frame.
        Glide.with(context).asBitmap().load(item.photo).into((ImageView) holder.getView(R.id.ivIcon));
        ((TextView) holder.getView(R.id.tvTitle)).setText(item.title);
        ((TextView) holder.getView(R.id.tvSubTitle)).setText(item.intro);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the position and item captured when the row was bound.
                listener.onItemClick(position, item);
            }
        });
    }
}
