/*
 * Lists a live replay's products, showing the first three rows while collapsed and every row once
 * showAll toggles to expanded. Rows hidden while collapsed get zero width, zero height and no
 * margins, so they take no space instead of leaving gaps. Tapping a row either routes through the
 * product's link or opens the shop screen on that product.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.LiveListDataBean;
import com.liaoinstan.springview.utils.DensityUtil;

public class MyLiveReplayGoodsAdapter extends MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean.ProductBean> {

    private static final String TAG = "jyw";
    private View itemView;

    //标记商品是否显示全部
    private boolean isShowAll = false;

    public MyLiveReplayGoodsAdapter(Context context, RecyclerView mRvGoods) {
        super(context);

        // The recycler's parent must be a LinearLayout, or this cast fails. The negative 8dp left
        // margin pulls the list 8dp to the left.
        LinearLayout.LayoutParams minLp = (LinearLayout.LayoutParams) mRvGoods.getLayoutParams();
        minLp.setMargins(-DensityUtil.dip2px(context, 8), 0, 0, 0);
        mRvGoods.setLayoutParams(minLp);
    }


    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.item_replay_goods_itemview;
    }

    @Override
    public void bandData(BaseViewHolder holder, final LiveListDataBean.DataBean.LiveItemBean.ProductBean itemData, int position) {

        itemView = holder.itemView;
        int itemViewWidth = itemView.getWidth();

        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPrice = holder.getView(R.id.tv_price);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvNumber = holder.getView(R.id.tv_number);
        tvName.setText(itemData.getName());
        tvPrice.setText(itemData.getPrice());
        // The rank is shown from 1, so position 0 reads as 1.
        tvNumber.setText((position + 1) + "");
        Glide.with(mContext).load(itemData.getCoverImgUrl()).into(ivIcon);


        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        // Each branch sets both size fields, because a recycled row may come from the other state.
        // Expanded rows also get 8dp left and bottom margins, while the first three collapsed rows
        // keep whatever margins they last had.
        if (isShowAll) {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            param.setMargins(DensityUtil.dip2px(mContext, 8), 0, 0, DensityUtil.dip2px(mContext, 8));
            itemView.setVisibility(View.VISIBLE);
        } else if (position >= 3) {
            itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
            param.setMargins(0, 0, 0, 0);
        } else {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        }
        itemView.setLayoutParams(param);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty product type other than waimai opens through its link. An empty
                // type or waimai opens the shop with the shop and product ids.
                if (!TextUtils.isEmpty(itemData.product_type) && !itemData.product_type.equals("waimai")) {
                    JHRoute.route(itemData.link);
                } else {
                    Intent intent = ShopActivity.buildSelectProductIntent(mContext, itemData.shop_id, itemData.getProduct_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }


    /**
     * 展开收起商品
     */
    public void showAll() {
        // Toggles rather than sets, so two calls return to the collapsed list. The full redraw
        // rebinds every row to the new state.
        isShowAll = !isShowAll;
        Log.d(TAG, "showAll:  == " + isShowAll);
        notifyDataSetChanged();
    }


}
