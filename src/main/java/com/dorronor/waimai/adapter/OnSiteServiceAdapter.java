/*
 * Binds each Items row of the base adapter's list to a picture and a title, and forwards taps on
 * the row root to the listener's cilck callback with that row's position. root, ivImageView and
 * tvTitle are reassigned on every bind, so they refer to the views of the most recently bound row.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RecyclerViewBaseAdapter;
import com.dorronor.common.widget.SuperViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Items;

/**
 * 店铺服务项
 */
public class OnSiteServiceAdapter extends RecyclerViewBaseAdapter<Items> {


    public OnSiteServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_on_site_service_item;
    }

    private LinearLayout root;
    private ImageView ivImageView;
    private TextView tvTitle;


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        Items bean = mDataList.get(position);
        root = holder.getView(R.id.ll_root);
        ivImageView = holder.getView(R.id.iv_imageView);
        tvTitle = holder.getView(R.id.tv_title);
        Utils.LoadPicture(mContext, bean.images, ivImageView);
        tvTitle.setText(bean.title);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener has been set.
                if (listener != null) {
                    listener.cilck(v, position);
                }
            }
        });
    }

}
