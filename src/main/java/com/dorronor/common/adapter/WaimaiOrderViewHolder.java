/*
 * Fills one takeaway order row and builds its bottom action buttons from the show_btn map.
 * bindData sets the logo, name, time, product title, total price and status text. It then calls
 * initBtn, which clears Laybottom and adds one inflated button for each enabled key, in a fixed
 * order. The buttons come from three builders: a plain button, a button with a refund countdown,
 * and a pay button whose countdown sends an action by itself when it ends. Every button tap and
 * countdown end goes to getOnActionClickListener() with an action key and the bean.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WaimaiOrderViewHolder extends AbsCommonOrderViewHolder {
    private LayoutInflater inflater;
    private Context context;

    private static final String TAG = "WaimaiOrderViewHolder";

    public WaimaiOrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
    }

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

    @Override
    public void bindData(final CommonOrderItemBean itemBean) {
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_order_list", itemBean);
            }
        });

        Glide.with(context)
                .load("" + itemBean.getShop_logo())
                .into(ivShopHead);
        tvShopName.setText(itemBean.getShop_title());
        // getDateline must be numeric; Long.parseLong throws on null or on any other text.
        // generateTimeButton reads the same value as seconds.
        tvOrderTime.setText(Utils.convertDate(Long.parseLong(itemBean.getDateline()), null));
        orderCommodity.setText(itemBean.product_title);
        // The total is amount plus money; for example "20" and "5" become 25 before formatting.
        tvOrderPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(itemBean.amount) + Utils.parseDouble(itemBean.money)));
        tvOrderStatus.setTextColor(context.getResources().getColor(R.color.title_color));
        tvOrderStatus.setText(itemBean.getMsg());

        ArrayList<OrderdetailModel.ProductBean> products = itemBean.products;
        if (products != null && products.size() > 1) {
        }


        // The bottom row is rebuilt on every bind, because the same holder is reused for different
        // orders.
        initBtn(Laybottom, itemBean);


        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke("waimai_all", itemBean);
                }
            }
        });


        // The shop name and the logo both send "waimai_goShop", so either one opens the shop.
        tvShopName.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_goShop", itemBean);
            }
        });

        ivShopHead.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_goShop", itemBean);
            }
        });

        tvDel.setOnClickListener(v -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + itemBean.getOrder_id());
        });

    }

    /**
     * Removing all views first stops a reused row from piling up buttons from earlier binds. A
     * null or empty map hides the row. Buttons are added in the order of the checks below, not in
     * map order. Every key except "detail" needs the value "1".
     */
    private void initBtn(LinearLayout Laybottom, CommonOrderItemBean itemBean) {
        HashMap<String, String> showBtn = itemBean.show_btn;
        boolean isEmpty = (showBtn == null || showBtn.size() == 0);
        Laybottom.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        Laybottom.removeAllViews();
        if (isEmpty) {
            return;
        }

        //去支付
        if (showBtn.containsKey("endtime")) {
            // This button sends "waimai_topay" when tapped, and sends "waimai_CancleOrder2" by
            // itself when its countdown ends.
            if (valideButton(showBtn.get("endtime"))) {
                generateTimeButton(Laybottom, "waimai_CancleOrder2", itemBean.pay_ltime, itemBean.getDateline(), itemBean);
            }
        }

        //申请客服介入
        if (showBtn.containsKey("admin")) {
            if (valideButton(showBtn.get("admin"))) {
                generateButton(Laybottom, R.string.申请客服介入, "waimai_kefu", itemBean);
            }
        }
        //查看评价
        if (showBtn.containsKey("see")) {
            if (valideButton(showBtn.get("see"))) {
                generateButton(Laybottom, R.string.查看评价, "waimai_lookevaluate", itemBean);
            }
        }
        //已接单确认送达
        if (showBtn.containsKey("confirm")) {
            if (valideButton(showBtn.get("confirm"))) {
                int stringRes;
                // A pei_type of "3" picks the pickup label; any other value picks the delivery
                // label. Both send "waimai_confirm".
                if ("3".equals(itemBean.pei_type)) {
                    stringRes = R.string.确认自提;
                } else {
                    stringRes = R.string.确认送达;
                }
                generateButton(Laybottom, stringRes, "waimai_confirm", itemBean);
            }
        }
        //去评论
        if (showBtn.containsKey("comment")) {
            if (valideButton(showBtn.get("comment"))) {
                generateButton(Laybottom, R.string.去评论, "waimai_toevaluate", itemBean);
            }
        }
        //申请退款
        if (showBtn.containsKey("payback")) {
            if (valideButton(showBtn.get("payback"))) {
                // The refund deadline in seconds is refund_ltime in minutes times 60, plus
                // shop_jiedan_time; for example "10" and 1000 give 1600.
                long refundTime = Integer.parseInt(itemBean.refund_ltime) * 60 + Long.parseLong(itemBean.shop_jiedan_time);
                Log.d(TAG, "initBtn: 计算后得到后台传递的可退款时间点 == " + refundTime);
                long nowLongTime = new Date().getTime() / 1000;
                Log.d(TAG, "initBtn: 当前的long时间点 == " + nowLongTime);
                // The button is added only while the deadline is still ahead. A 600-second gap
                // becomes 600000 ms, because CountdownView counts in milliseconds.
                if (refundTime > nowLongTime) {
                    long durationTime = refundTime - nowLongTime;
                    if (durationTime > 0) {
                        durationTime = durationTime * 1000;
                    }
                    generateButton(Laybottom, R.string.申请退款, "waimai_refundorder", itemBean, durationTime);
                }
            }
        }
        //催单
        if (showBtn.containsKey("cui")) {
            if (valideButton(showBtn.get("cui"))) {
                generateButton(Laybottom, R.string.催单, "waimai_reminder", itemBean);
            }
        }
        //再来一单
        if (showBtn.containsKey("again")) {
            if (valideButton(showBtn.get("again"))) {
                generateButton(Laybottom, R.string.再来一单, "waimai_again", itemBean);
            }
        }
        //取消订单
        if (showBtn.containsKey("canel")) {
            if (valideButton(showBtn.get("canel"))) {
                generateButton(Laybottom, R.string.取消订单, "waimai_CancleOrder", itemBean);
            }
        }
        //退款进度
        if (showBtn.containsKey("refund_detail")) {
            if (valideButton(showBtn.get("refund_detail"))) {
                generateButton(Laybottom, R.string.退款进度, "waimai_refund_detail", itemBean);
            }
        }
        //查看详情
        if (showBtn.containsKey("detail")) {
            // "detail" is shown whenever the key exists, whatever its value.
            generateButton(Laybottom, R.string.查看详情, "waimai_all", itemBean);
        }

    }

    /**
     * The TAG parameter hides the class constant, so inside this method TAG is the action key. A
     * time that parses to 0 or less adds nothing.
     */
    private void generateTimeButton(final LinearLayout Laybottom, final String TAG, String time, String dateline, final CommonOrderItemBean itemBean) {
        int timeInt = Utils.parseInt(time);
        if (timeInt <= 0) {
            return;
        }

        Date dt = new Date();
        long timeStamp = dt.getTime();
        // dateline is in seconds
        long nowCreateDate = Long.parseLong(dateline);
        // The end time is time in minutes plus dateline in seconds, both in milliseconds. For
        // example, 15 and 1000 give 900000 + 1000000 = 1900000 ms, and the time now is subtracted
        // from that.
        long endDate = timeInt * 60 * 1000 + nowCreateDate * 1000;
        long countdownMillis = endDate - timeStamp;

        final View inflate = inflater.inflate(R.layout.item_btn_time_layout, Laybottom, false);
        CountdownView countdownView = inflate.findViewById(R.id.countdown);
        countdownView.start(countdownMillis);
        inflate.setTag(TAG);
        // When the countdown ends, the button hides and the action key is sent with no tap, so the
        // listener must expect calls that no user started.
        countdownView.setOnCountdownEndListener(cv -> {
            inflate.setVisibility(View.GONE);
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke(TAG, itemBean);
            }
        });
        inflate.setOnClickListener(v -> {
            // A tap that Utils.isFastDoubleClick flags is dropped before it reaches the listener.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("waimai_topay", itemBean);
            }
        });
        Laybottom.addView(inflate);
    }

    /**
     * Only the exact string "1" counts; null, "0" or any other text hides the button.
     */
    private boolean valideButton(String isShow) {
        return "1".equals(isShow);
    }


    /**
     * The button is inflated against the container without being attached, then added once, so it
     * gets the container's layout params.
     */
    private void generateButton(ViewGroup container, int btnText, final String TAG, final CommonOrderItemBean itemBean) {
        TextView button = (TextView) inflater.inflate(R.layout.item_btn_layout_withborder, container, false);
        button.setText(btnText);
        button.setTag(TAG);
        button.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke(TAG, itemBean);
            }
        });
        container.addView(button);
    }

    //多一个倒计时
    private View generateButton(ViewGroup container, int btnText, final String TAG, final CommonOrderItemBean itemBean, Long durationTime) {
        // Works like the plain button, but a refund countdown runs inside it. The whole button
        // hides when that countdown ends, so refunds can no longer be requested from this row.
        final View view = inflater.inflate(R.layout.item_btn_layout_withtime, container, false);
        view.setTag(TAG);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnActionClickListener() != null) {
                    getOnActionClickListener().invoke(TAG, itemBean);
                }
            }
        });

        TextView tvBtn = view.findViewById(R.id.tv_btn);
        final CountdownView refundCountdown = view.findViewById(R.id.refund_countdown);
        refundCountdown.start(durationTime);
        refundCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                view.setVisibility(View.GONE);
            }
        });
        tvBtn.setText(btnText);
        container.addView(view);
        return view;
    }

}
