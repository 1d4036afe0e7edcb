/*
 * Binds category items into grid cells. Each cell gets a fixed width from its creator, an image
 * loaded with Glide, a title, and a click that reports the item. The title color comes from two
 * optional color strings and a layout type. The pager adapter creates one instance per page of
 * items.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.CommonUtilsKt;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.R;

/**
 * @Description: 首页分类的适配器
 */
public class MallCateAdapter extends BaseRvAdapter<HpCategoryBean.ContentBean> {

    /**
     * Pixel width forced onto every cell, overriding the width the item layout declares.
     */
    private final int cateWidth;
    private String textColor;
    private int columnCount;
    private String mType;
    private String textColor2;

    public MallCateAdapter(Context context, int cateWidth, String textColor,String textColor2, int columnCount,String mType) {
        super(context);
        this.cateWidth = cateWidth;
        this.textColor = textColor;
        this.textColor2 = textColor2;
        this.columnCount = columnCount;
        this.mType = mType;
    }

    @Override
    public int getLayoutResourceId(int type) {
        return R.layout.list_item_home_cate_layout;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The width is set once, when the holder is created, so recycled cells keep it without any
        // work in onBindViewHolder.
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        layoutParams.width = cateWidth;
        baseViewHolder.itemView.setLayoutParams(layoutParams);

        return baseViewHolder;
    }

    // 设置分类的颜色
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        HpCategoryBean.ContentBean cateBean = data.get(position);

        // RESOURCE caching stores the decoded image on disk, and dontTransform skips Glide's
        // default transformation.
        Glide.with(context)
                .load(cateBean.getBanner())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontTransform())
                .into((ImageView) holder.getView(R.id.iv_cate));
        holder.setText(cateBean.getTitle(), R.id.tv_cate_name);

        // First color pass, run only for a non-empty textColor; if parsing throws, the title falls
        // back to #333333.
        if (!TextUtils.isEmpty(textColor)) {
            try {
                ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(CommonUtilsKt.parseColor(textColor,"#", ContextCompat.getColor(context, R.color.color_333333)));
            } catch (Exception e) {
                ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#333333"));
            }
        }

        // The second pass overrides the first. With type six, positions 0 to 4 (the first five
        // cells) use #222222. Otherwise a non-empty textColor2 wins over textColor. mType must be
        // non-null because equals is called on it.
        if (mType.equals("six") && position <= 4) {
            ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#222222"));
        } else if (!TextUtils.isEmpty(textColor2)) {
            ((TextView) holder.getView(R.id.tv_cate_name)).setTextColor(CommonUtilsKt.parseColor(textColor2,"#", ContextCompat.getColor(context, R.color.color_222222)));
        }

        // The position and item are captured at bind time, but the listener is read at click time,
        // so a listener set later still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, cateBean);
            }
        });
    }
}
