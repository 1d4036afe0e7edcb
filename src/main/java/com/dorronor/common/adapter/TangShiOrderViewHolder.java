/*
 * Fills one dine-in order row from a CommonOrderItemBean: the shop logo via Glide, the title, the
 * order time, the product title, the total price and the status label. Taps on the background, the
 * whole row and the shop area go to getOnActionClickListener() as action keys with the bean. The
 * views are bound in the constructor, which also keeps the item's Context for Glide and color
 * lookups.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class TangShiOrderViewHolder extends AbsCommonOrderViewHolder {

    private static final String TAG = "TangShiOrderViewHolder";
    private LayoutInflater inflater;
    private Context context;
    @BindView(R.id.iv_shop_head)
    RoundImageView ivShopHead;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.order_commodity)
    TextView orderCommodity;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.bottom_lay)
    LinearLayout Laybottom;
    @BindView(R.id.left1_tv)
    TextView mtvLeft1;
    @BindView(R.id.left2_tv)
    TextView mTvleft2;
    @BindView(R.id.laytime)
    LinearLayout laytime;
    @BindView(R.id.countdown)
    CountdownView time;
    @BindView(R.id.v_bg)
    View vBg;
    @BindView(R.id.all_rlay)
    LinearLayout all;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.layshop)
    LinearLayout shoplayout;

    public TangShiOrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The Context comes from the item view, so Glide loads and resource lookups follow that
        // view's host.
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindData(final CommonOrderItemBean itemBean) {
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("tang_shi_order_list", itemBean);
            }
        });

        Glide.with(context)
                .load("" + itemBean.getShop_logo())
                .into(ivShopHead);
        tvShopName.setText(itemBean.getShop_title());
        // getDateline must be a numeric string; Long.parseLong throws NumberFormatException on
        // null or on any other text, and the bind then fails.
        tvOrderTime.setText(Utils.convertDate(Long.parseLong(itemBean.getDateline()), null));
        orderCommodity.setText(itemBean.product_title);
        // The price is amount plus money, each read with Utils.parseDouble; for example "12.5" and
        // "3" add to 15.5 before NumberFormatUtils formats it.
        tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(itemBean.amount) + Utils.parseDouble(itemBean.money)));
        // The color is set on every bind so a reused row does not keep a color set elsewhere.
        tvOrderStatus.setTextColor(context.getResources().getColor(R.color.title_color));
        tvOrderStatus.setText(itemBean.order_status_label);
        all.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("tang_shi_all", itemBean);
            }
        });

        // Taps anywhere in the shop area send "waimai_goShop", so the shop is opened through the
        // same action key the other order rows use.
        shoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke("waimai_goShop", itemBean);
                }
            }
        });

        tvDel.setOnClickListener(v -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + itemBean.getOrder_id());
        });

    }
}
