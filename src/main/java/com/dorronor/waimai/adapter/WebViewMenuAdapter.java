/*
 * Lays out category cells for a grid: each cell has a fixed width, a banner image loaded with
 * Glide, a title and a click that reports its position and item. setData replaces the whole list.
 * Spacing between rows comes from the top margin, which depends on columnCount. The title color
 * depends on the textColor and mType given to the constructor.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;

public class WebViewMenuAdapter extends BaseRvAdapter<HpCategoryBean.ContentBean> {
    private String textColor;
    private final int cateWidth;
    private String mType;
    private static final String TAG = "jyw";
    private int columnCount;

    /**
     * textColor is a hex color without the leading '#'. columnCount must be above 0 because it
     * divides the position. mType must not be null because equals is called on it.
     */
    public WebViewMenuAdapter(Context context, int cateWidth, String textColor,int columnCount,String mType) {
        super(context);
        this.cateWidth = cateWidth;
        this.textColor = textColor;
        this.columnCount = columnCount;
        this.mType = mType;
    }

    /**
     * Clears the list first, so the new categories replace the old ones instead of being appended,
     * and then refreshes the whole list.
     */
    public void setData(ArrayList<HpCategoryBean.ContentBean> cateList){
        data.clear();
        addData(cateList);
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_home_cate_layout;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        // Sets the width once, when the holder is created; recycled holders keep it because every
        // cell uses the same cateWidth.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.width = cateWidth;
        viewHolder.itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final HpCategoryBean.ContentBean cateBean = data.get(position);
        Log.d(TAG, "onBindViewHolder: 当前的图片 == " + cateBean.getBanner());
        // The cache keeps the decoded resource, and dontTransform loads the banner without any
        // Glide transformation.
        Glide.with(context)
                .load(cateBean.getBanner())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform())
                .into((ImageView) holder.getView(R.id.iv_cate));
        holder.setText(cateBean.getTitle(),R.id.tv_cate_name);
        // When parsing textColor fails, #333333 is used instead.
        if (!TextUtils.isEmpty(textColor)) {
            try {
                ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#" + textColor));
            } catch (Exception e) {
                ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#333333"));
            }

        }
        // This branch runs after the textColor step, so its color is what remains. With type
        // "six", the first five positions (0 to 4) use #222222 and all later ones use #666666.
        if (mType.equals("six") && position <= 4){
            ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#222222"));
        }else {
            ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#666666"));
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(position, cateBean);
        });

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Integer division gives the row number. For example, with columnCount 5, positions 0 to 4
        // are row 0 with no top margin, and position 5 starts row 1 with 10dp.
        if(position/columnCount == 0){
            layoutParams.topMargin = 0;
        }else {
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, context.getResources().getDisplayMetrics());
        }
        holder.itemView.setLayoutParams(layoutParams);
    }
}
