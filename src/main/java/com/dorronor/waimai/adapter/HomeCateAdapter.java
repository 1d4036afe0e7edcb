/*
 * Binds one home-page category cell, setting its icon with Glide and its name, and gives every
 * cell the same fixed width. An optional hex colour, given without its leading '#', recolours the
 * name. A tap on a cell passes its position and data to the base adapter's listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Module3Bean;

public class HomeCateAdapter extends BaseRvAdapter<Module3Bean.ContentBean> {
    private final int cateWidth;
    private String textColor;

    public HomeCateAdapter(Context context, int columnWidth, String mTextColor) {
        super(context);
        cateWidth = columnWidth;
        textColor = mTextColor;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_home_cate_layout;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overrides the inflated width so that each cell takes exactly one column of the grid.
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        layoutParams.width = cateWidth;
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Module3Bean.ContentBean cateBean = data.get(position);
        Glide.with(context)
                .load(cateBean.getPhoto())
                .into((ImageView) holder.getView(R.id.iv_cate));
        holder.setText(cateBean.getTitle(), R.id.tv_cate_name);
        // An empty or null colour keeps the layout's own text colour; for example "FF6600" becomes
        // "#FF6600".
        if (!TextUtils.isEmpty(textColor)) {
            ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#" + textColor));
        }

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, cateBean);
            }
        });
    }
}
