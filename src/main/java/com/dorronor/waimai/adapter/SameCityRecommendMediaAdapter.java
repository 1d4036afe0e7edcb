/*
 * Feeds a grid with one ImageView per media entry of a local-info post. The views are created in
 * code and each URL is loaded with Glide. setData swaps in a new list and refreshes the grid.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a local-info post in its grid: one 100dp high cropped picture per media URL.
 */
public class SameCityRecommendMediaAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the grid shows nothing until setData is called.
     */
    private List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> medias = new ArrayList<>();

    public SameCityRecommendMediaAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> medias) {
        // The list is held rather than copied, so later changes to it appear after the next
        // refresh.
        this.medias = medias;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return medias.size();
    }

    @Override
    public HomeSameCityInfoRecommend.ItemsBean.MediaBean getItem(int position) {
        return medias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // AbsListView.LayoutParams suits a grid child. The height is 100dp converted to
            // pixels, for example 275 px at density 2.75.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(100 * context.getResources().getDisplayMetrics().density)));
        }
        // Loading into a reused view replaces whatever image that view showed before.
        Glide.with(context).load(medias.get(position).media).into(imageView);
        return imageView;
    }
}
