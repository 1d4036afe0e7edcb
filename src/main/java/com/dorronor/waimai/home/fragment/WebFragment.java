/*
 * Hosts a WebView page and lets its JavaScript start payments, set the title and add a header menu
 * through a bridge registered as "JHAPP". Bridge calls arrive off the UI thread and are handed to
 * mHandler as messages keyed by PAYMENT, PAYMENT_CODE, TITLE_CONFIG or SHOW_CONTENT_MENU, which
 * then touches views or starts payment. Payments take one of three paths: WebPayPresenter for
 * payment codes, payOrder to the order endpoint followed by WaiMaiPay for money/alipay/wxpay, or
 * ToPayNewActivity for any other code. Navigation stays inside the WebView only for the start
 * URL's host. A login event re-syncs cookies and reloads the page.
 */
package com.dorronor.waimai.home.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.Response_WaiMai_PayOrder;
import com.dorronor.common.model.WebJson;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.interfaces.WebPayContract;
import com.dorronor.waimai.interfaces.imp.ImpWebPayPresenter;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WebFragment extends Fragment implements WebPayContract.WebPayView {

    public static final String TAG = WebFragment.class.getSimpleName();
    /**
     * What values of Message.what that mHandler switches on; each bridge method sets exactly one
     * of them.
     */
    private static final int PAYMENT = 0x123;
    private static final int PAYMENT_CODE = 0X124;
    private static final int TITLE_CONFIG = 0x125;
    private static final int SHOW_CONTENT_MENU = 0x126;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.fw_web)
    WebView fwWeb;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private String mUrl = "";

    // Handles calls posted from the JavaScript bridge on the main thread
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json;
            Gson gson = new Gson();
            switch (msg.what) {
                case PAYMENT:
                    json = (String) msg.obj;
                    WebPaymentJson webJson = gson.fromJson(json, WebPaymentJson.class);
                    double amount = webJson.getAmount();
                    String order_id = webJson.getOrder_id();
                    String code = webJson.getCode();
                    String paymentRebackUrl = webJson.getRebackurl();

                    // For example code "alipay" goes straight to payOrder, while a null code or
                    // any other value such as "card" opens ToPayNewActivity with the amount, order
                    // id and return URL.
                    if (!TextUtils.isEmpty(code) && ("money".equals(code) || "alipay".equals(code) ||
                            "wxpay".equals(code))) {
                        payOrder(order_id, code, amount);
                    } else {
                        Intent intent = new Intent(getContext(), ToPayNewActivity.class);
                        intent.putExtra(ToPayNewActivity.MONEY, amount);
                        intent.putExtra(ToPayNewActivity.ORDER_ID, order_id);
                        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW);
                        intent.putExtra(ToPayNewActivity.BACK_URL, paymentRebackUrl);
                        startActivity(intent);
                    }
                    break;
                case PAYMENT_CODE:
                    json = (String) msg.obj;
                    WebPaymentJson webPaymentJson = gson.fromJson(json, WebPaymentJson.class);
                    webPayPresenter.goToPay(webPaymentJson);
                    break;
                case TITLE_CONFIG:
                    json = (String) msg.obj;
                    try {
                        JSONObject titleConfig = new JSONObject(json);
                        // A missing "title" or "showBack" key throws JSONException, which is
                        // caught below, leaving the header unchanged.
                        String title = (String) titleConfig.get("title");
                        String showBack = (String) titleConfig.get("showBack");
                        if (!TextUtils.isEmpty(title)) {
                            tvTitle.setText(title);
                        }
                        // Only the string "0" hides the back arrow; any other value shows it.
                        ivBack.setVisibility("0".equals(showBack) ? View.GONE : View.VISIBLE );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_CONTENT_MENU:
                    json = (String) msg.obj;
                    WebJson webJson1 = gson.fromJson(json, WebJson.class);
                    // Only menus of type "text" are shown; the button's label comes from
                    // params.title and tapping it loads params.link in this same WebView.
                    if (webJson1.getType().equals("text")) {
                        tvMore.setText(R.string.str_订单);
                        tvMore.setVisibility(View.VISIBLE);
                        tvMore.setText(webJson1.getParams().getTitle());
                        tvMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fwWeb.loadUrl(webJson1.getParams().getLink());
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Created in onCreate, before any bridge call can arrive; it handles PAYMENT_CODE messages and
     * reports back through onPayError and onReback.
     */
    private WebPayContract.WebPayPresenter webPayPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webPayPresenter = new ImpWebPayPresenter(this, getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the "url" argument; when it is absent or empty, mUrl keeps its initial empty
            // string.
            String url = bundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the pairing follows the view's
        // lifetime; registering twice without unregistering would make EventBus throw.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        ScreenUtils.setImmersive(getContext(), llRoot);
        ivBack.setOnClickListener(v -> {
            goBack();
        });
        WebSettings settings = fwWeb.getSettings();
        String userAgentString = settings.getUserAgentString();
        // Append an app marker to the user agent
        settings.setUserAgentString(userAgentString +
                "com.dorronor.android");
        // JavaScript must be on for the page to reach the JHAPP bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        fwWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });

        // Both overloads route through jumpTo: the WebResourceRequest version is called on newer
        // Android releases, the String version on older ones.
        fwWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return jumpTo(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return jumpTo(view, url);
            }
        });
        // Pages call the bridge as JHAPP.onPayment(json) and so on; the name must match what the
        // web code uses.
        fwWeb.addJavascriptInterface(new JavascriptBridge(getContext()), "JHAPP");
        // Cookies are synced before the first load so the initial request already carries the
        // session.
        Utils.synCookies(getContext(), mUrl, CookieManager.getInstance().getCookie(mUrl));
        fwWeb.loadUrl(mUrl);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //同意让webview打开回调的url
    private boolean jumpTo(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The host is compared without regard to case; a URL with no host, or any other host,
        // takes the external branch.
        if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
            view.loadUrl(url);
        } else {
            // Another site does not run beside the JHAPP payment bridge: it opens outside the app.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Always true, so the WebView never navigates by itself: same-host URLs are loaded
        // explicitly above and others are handed off.
        return true;
    }


    @Subscribe
    public void onLoginSuccess(MessageEvent msg) {
        // Only the "loginSuccess" message triggers this; cookies are re-synced first so the reload
        // is sent with the new session.
        if ("loginSuccess".equals(msg.message)) {
            Utils.synCookies(getContext(), mUrl, CookieManager.getInstance().getCookie(mUrl));
            fwWeb.reload();
        }
    }

    /**
     * Walks back through the WebView's history first; with no history it switches MainActivity to
     * its home page, and in any other host activity it does nothing.
     */
    private void goBack() {
        if (fwWeb.canGoBack()) {
            fwWeb.goBack();
        } else if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).selectHomePage();
        }
    }


    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void onPayError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReback(String url) {
        // A null or empty return URL leaves the current page as it is.
        if (TextUtils.isEmpty(url)) return;
        fwWeb.loadUrl(url);
    }

    /**
     * Posts the order id, pay code and amount as JSON to "client/payment/order"; the reply decides
     * whether payment is already done or must continue in an external payment app.
     */
    public void payOrder(String order_id, String code, double use_money) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
            object.put("code", code);
            object.put("use_money", use_money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paymentjson = object.toString();
        HttpUtils.postUrl(getContext(), "client/payment/order", paymentjson, true,
                new OnRequestSuccessCallback() {
                    @Override
                    public void onSuccess(String url, String Json) {

                        Gson gson = new Gson();
                        Response_WaiMai_PayOrder response_waiMai_payOrder =
                                gson.fromJson(Json, Response_WaiMai_PayOrder.class);
                        // An error value of "0" means success; any other value shows the server
                        // message and stops.
                        if (response_waiMai_payOrder.error.equals("0")) {
                            // When go_order_detail is "1", or the code is "money", the server has
                            // already settled the order, so only a toast and a back step follow;
                            // for alipay or wxpay the returned data goes on to WaiMaiPay.
                            if (response_waiMai_payOrder.data.go_order_detail != null &&
                                    "1".equals(response_waiMai_payOrder.data.go_order_detail)) {
                                ToastUtil.show(response_waiMai_payOrder.message);
                                WebFragment.this.goBack();
                            } else {
                                if (code.equals("money")) {
                                    ToastUtil.show(response_waiMai_payOrder.message);
                                    WebFragment.this.goBack();
                                } else {
                                    Data_WaiMai_PayOrder data = response_waiMai_payOrder.data;
                                    payOrder(code, data);
                                }
                            }
                        } else {
                            ToastUtil.show(response_waiMai_payOrder.message);
                        }

                    }

                    @Override
                    public void onBeforeAnimate() {

                    }

                    @Override
                    public void onErrorAnimate() {
                    }
                });
    }

    /**
     * Completes an alipay or wxpay payment; on success it steps back like the other paths, and on
     * failure it stays on the page.
     */
    private void payOrder(String code, Data_WaiMai_PayOrder data) {
        dealWithPayOrder(code, data, new WaiMaiPay.OnPayListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    goBack();
                }
            }
        });
    }


    private WaiMaiPay mWaiMaiPay;

    /**
     * 微信、支付宝和余额支付
     */
    public void dealWithPayOrder(String code, Data_WaiMai_PayOrder data, WaiMaiPay.OnPayListener onPayListener) {
        // Created lazily and kept for the fragment's life, so later payments reuse the same
        // WaiMaiPay instance.
        if (mWaiMaiPay == null) {
            mWaiMaiPay = new WaiMaiPay(getContext(), onPayListener);
        }
        mWaiMaiPay.pay(code, data);
    }

    private class JavascriptBridge {
        private Context mContext;

        public JavascriptBridge(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void onPayment(String json) {
            LogUtil.i("onPayment" + json);
            // Bridge methods run on a WebView thread, not the UI thread, so the JSON is wrapped in
            // a Message and handled by mHandler before any view is touched.
            Message msg = Message.obtain();
            msg.what = PAYMENT;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void onPaymentByCode(String json) {
            Message msg = Message.obtain();
            msg.obj = json;
            msg.what = PAYMENT_CODE;
            mHandler.sendMessage(msg);
        }


        @JavascriptInterface
        public void showBackBtnAndTitle(String json) {
        }

        @JavascriptInterface
        public void onContextMenu(String json) {
            // The JSON is expected in the WebJson shape with a type and params holding title and
            // link.
            Message msg = Message.obtain();
            msg.what = SHOW_CONTENT_MENU;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }
    }
}
