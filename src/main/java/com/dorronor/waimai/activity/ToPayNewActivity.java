/*
 * Pays an unpaid order and then leaves to wherever FROM points. onCreate reads the extras, picks
 * Alipay as the default, starts the countdown when a deadline is given, and fetches the balance,
 * which may switch the default to balance pay. The confirm button sends the order id and chosen
 * code to the payment endpoint. WaiMaiPay then finishes a third-party payment, unless the answer
 * shows nothing is left to pay. The handler's tick and the timeout flag are shared between
 * showTime and the confirm button.
 */
package com.dorronor.waimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.activity.RunOrderDetailsActivity;
import com.dorronor.common.model.Data_Mine;
import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.waimai.R;

import org.json.JSONObject;

/**
 * Pays an unpaid order (takeaway, run errand, or one a web page asks for) with the balance, Alipay
 * or WeChat: "client/payment/order" (or the API extra) with {order_id, code}, then WaiMaiPay with
 * the answer. Extras: MONEY (double), ORDER_ID, FROM (TO_WAIMAI, TO_PAOTUI, TO_WEBVIEW), BACK_URL
 * and API (web pages), "countdownTime" (the payment deadline in ms, 0 for none). Once paid: the
 * order's detail page (takeaway, run errand) or RESULT_OK with BACK_URL (web page).
 */
public class ToPayNewActivity extends AppCompatActivity {
    public static final String MONEY = "MONEY";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String FROM = "FROM";
    public static final String BACK_URL = "BACK_URL";
    public static final String API = "API";
    public static final String TO_WAIMAI = "TO_WAIMAI";
    public static final String TO_PAOTUI = "TO_PAOTUI";
    public static final String TO_WEBVIEW = "TO_WEBVIEW";

    private TextView tvTime;
    private TextView tvMoneyTip;
    private ImageView ivMoney;
    private ImageView ivAli;
    private ImageView ivWechat;
    private View clMoney;
    private Button btConfirm;
    private String orderId;
    private double money;
    private String from;
    private String backUrl;
    private String api;
    private long countdownTime;
    /**
     * Set once showTime passes the deadline. After that, confirm only shows the timeout toast.
     */
    private boolean timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so onDestroy can remove exactly the pending tick.
     */
    private final Runnable tick = this::showTime;

    public static void startActivity(Activity activity, String orderId, double money, String from) {
        Intent intent = new Intent(activity, ToPayNewActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(MONEY, money);
        intent.putExtra(FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_layout);
        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID);
        money = intent.getDoubleExtra(MONEY, 0);
        from = intent.getStringExtra(FROM);
        backUrl = intent.getStringExtra(BACK_URL);
        api = intent.getStringExtra(API);
        countdownTime = intent.getLongExtra("countdownTime", 0);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.支付页面);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_payment_amount)).setText(NumberFormatUtils.getInstance().format(money));
        tvTime = findViewById(R.id.tv_time);
        tvMoneyTip = findViewById(R.id.tv_money_tip);
        ivMoney = findViewById(R.id.iv_money);
        ivAli = findViewById(R.id.iv_ali);
        ivWechat = findViewById(R.id.iv_wechat);
        clMoney = findViewById(R.id.cl_money);
        btConfirm = findViewById(R.id.bt_confirm);
        // The WeChat-friend row of the shared layout is not offered here.
        findViewById(com.taihaomai.shb.R.id.clWechatFriend).setVisibility(View.GONE);
        clMoney.setOnClickListener(this::select);
        findViewById(R.id.cl_ali).setOnClickListener(this::select);
        findViewById(R.id.cl_wechat).setOnClickListener(this::select);
        // Alipay is selected until the balance answer arrives.
        select(findViewById(R.id.cl_ali));
        btConfirm.setOnClickListener(v -> {
            if (timeout) {
                ToastUtil.show(R.string.支付超时);
            } else if (!Utils.isFastDoubleClick()) {
                requestPay();
            }
        });
        // Without a deadline (0), no countdown runs and the order never times out.
        if (countdownTime > 0) {
            showTime();
        }
        requestBalance();
    }

    /**
     * The balance row can be picked only when the balance covers the order; it is then the default.
     */
    private void requestBalance() {
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", null, false, new OnRequestSuccess<BaseResponse<Data_Mine>>() {
            @Override
            public void onSuccess(String url, BaseResponse<Data_Mine> data) {
                if (data.getData() == null) {
                    return;
                }
                double balance = Utils.parseDouble(data.getData().money);
                tvMoneyTip.setText("余额" + NumberFormatUtils.getInstance().format(balance));
                // Example: a balance of 50 for an order of 30 selects balance pay, even if the
                // user has picked another row meanwhile. A balance of 20 disables that row
                // instead.
                if (balance >= money) {
                    select(clMoney);
                } else {
                    clMoney.setEnabled(false);
                }
            }
        });
    }

    private void select(View row) {
        // Exactly one icon is selected, matched by the tapped row's id.
        ivMoney.setSelected(row.getId() == R.id.cl_money);
        ivAli.setSelected(row.getId() == R.id.cl_ali);
        ivWechat.setSelected(row.getId() == R.id.cl_wechat);
    }

    private String getPayCode() {
        if (ivMoney.isSelected()) {
            return "money";
        } else if (ivWechat.isSelected()) {
            return "wxpay";
        }
        // Alipay is also the answer when nothing is selected.
        return "alipay";
    }

    private void requestPay() {
        String code = getPayCode();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A page-supplied API takes the place of the default payment endpoint.
        String payApi = TextUtils.isEmpty(api) ? "client/payment/order" : api;
        HttpUtils.postUrlWithBaseResponse(this, payApi, jsonObject.toString(), true, new OnRequestSuccess<BaseResponse<Data_WaiMai_PayOrder>>() {
            @Override
            public void onSuccess(String url, BaseResponse<Data_WaiMai_PayOrder> data) {
                Data_WaiMai_PayOrder payOrder = data.getData();
                // Nothing left to pay (the balance covered it): done.
                if (payOrder == null || "1".equals(payOrder.go_order_detail)) {
                    paySuccess();
                    return;
                }
                // Receives the same code that was sent, so it follows the payment method the
                // server answered for.
                new WaiMaiPay(ToPayNewActivity.this, isSuccess -> {
                    if (isSuccess) {
                        paySuccess();
                    } else {
                        ToastUtil.show("支付未完成");
                    }
                }).pay(code, payOrder);
            }

            @Override
            public void onFailure(Exception e) {
                // Shows the server's error text when there is one.
                ToastUtil.show(TextUtils.isEmpty(e.getMessage()) ? "支付失败" : e.getMessage());
            }
        });
    }

    private void paySuccess() {
        ToastUtil.show("支付成功");
        // A web page gets BACK_URL back as the result; run-errand and takeaway orders open their
        // detail pages. The screen finishes in every case.
        if (TO_WEBVIEW.equals(from)) {
            Intent data = new Intent();
            data.putExtra(BACK_URL, backUrl);
            setResult(RESULT_OK, data);
        } else if (TO_PAOTUI.equals(from)) {
            RunOrderDetailsActivity.startActivity(this, orderId);
        } else {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra(OrderDetailsActivity.ORDER_ID, orderId);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The time left to pay, once a second; at the deadline the order can no longer be paid here.
     */
    private void showTime() {
        // countdownTime is an absolute time in ms. Example: 125 s left shows "2" and "05". Integer
        // division truncates toward zero, so the timeout is set only once the deadline has passed
        // by a full second.
        long left = (countdownTime - System.currentTimeMillis()) / 1000;
        if (left < 0) {
            timeout = true;
            tvTime.setText(R.string.支付超时);
            return;
        }
        tvTime.setText(getString(R.string.pay_time_format, String.valueOf(left / 60), String.format("%02d", left % 60)));
        // Schedules the next tick; this stops only at the timeout or in onDestroy.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
    }
}
