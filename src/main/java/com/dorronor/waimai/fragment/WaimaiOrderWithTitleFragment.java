/*
 * Shows the user's takeout orders in a paged pull-to-refresh list and turns each per-row button
 * into a screen launch or a server call. Pages are fetched by requestData. Every POST that uses
 * this fragment as its callback comes back through onSuccess, which switches on the endpoint path.
 * The list branch passes items to BindViewByData, which replaces or appends to mOrederDataList
 * depending on the page counter. Order-changing actions go through orderConfirm and dealWithOrder,
 * and a success answer refreshes the list. isFresh marks a page request in flight, and
 * requestFailed rolls page back when a later page fails.
 */
package com.dorronor.waimai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.dorronor.common.dialog.TipDialog;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.model.Response_OrderFragment;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ApplyForRefundActivity;
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity;
import com.dorronor.waimai.activity.MerchantEvaluationActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.OrderDetailsGMSActivity;
import com.dorronor.waimai.activity.SearchOrderActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.adapter.WaiMaiOrderAdapter;
import com.dorronor.waimai.model.MineFunctionsBean;
import com.dorronor.waimai.widget.MySlideRecyclerViewWithStatus;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRequestSuccessCallback so the fragment itself can be handed to HttpUtils.postUrl
 * and receive answers for several endpoints in one onSuccess.
 */
public class WaimaiOrderWithTitleFragment extends WaiMai_BaseFragment implements OnRequestSuccessCallback {
    public static final String TAG = WaimaiOrderWithTitleFragment.class.getSimpleName();
    @BindView(com.taihaomai.shb.R.id.content_view)
    MySlideRecyclerViewWithStatus orderRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    private Unbinder unbinder;
    private WaiMaiOrderAdapter orderAdapter;
    //LRecyclerView  提供的adapter包装类
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * True from the moment requestData posts until BindViewByData or requestFailed finishes. The
     * scroll listener, requestFailed and scrollToTop all read it.
     */
    boolean isFresh = false;
    /**
     * One-based page counter: reset to 1 on pull-refresh and after a successful chargeback, and
     * incremented on load-more. BindViewByData uses it to decide between replace and append.
     */
    private int page = 1;
    /**
     * The fragment's own copy of the shown rows. Click positions from the adapter index into this
     * list, so it must stay in step with the adapter's data.
     */
    private ArrayList<ShopOrderModel> mOrederDataList = new ArrayList<>();
    /**
     * Row of the most recent button click. onMessageEvent reads it later to open that order's
     * details after a payment event.
     */
    private int mPostion;
    /**
     * Matched in onActivityResult to pick up the refund reason returned by ApplyForRefundActivity.
     */
    private static final int REQUEST_CODE_REFUND = 18;

    /**
     * The flag is stored under "hasTitle" and read back in initView, where a missing arguments
     * bundle means the title bar is shown.
     */
    public static WaimaiOrderWithTitleFragment newInstance(boolean show) {
        WaimaiOrderWithTitleFragment fragment = new WaimaiOrderWithTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasTitle", show);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView() {
        // Inflated without a parent. The returned view is bound by ButterKnife first, so every
        // @BindView field is usable only after this method.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.fragment_waimai_order, null);
        unbinder = ButterKnife.bind(this, inflate);
        // The guard keeps a second initView call from registering twice, which EventBus rejects
        // with an exception. Registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        boolean hasTitle = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            hasTitle = arguments.getBoolean("hasTitle", true);
        }

        // The toolbar is hidden when there is no title. The root gets top padding equal to the
        // status bar height only when the toolbar is shown.
        toolbar.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        int statusBarHeight = Utils.getStatusBarHeight(getContext());
        if (hasTitle) {
            llRoot.setPadding(0, statusBarHeight, 0, 0);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, so events can still arrive after the
        // views are unbound.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        tvTitle.setText("订单");
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchOrderActivity.class);
                startActivity(intent);
            }
        });
        // The adapter is wrapped in LRecyclerViewAdapter for the refresh header and footer. Later
        // data changes therefore notify both the inner adapter and the wrapper.
        orderAdapter = new WaiMaiOrderAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
        orderRecyclerView.setAdapter(mLRecyclerViewAdapter);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Delete posts only the order id. The answer comes back in the delete branch of onSuccess,
        // which also closes the swiped row.
        orderAdapter.setOnOrderOptListener(new WaiMaiOrderAdapter.OnOrderOptListener() {
            @Override
            public void onOrderDel(String orderId) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("order_id", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtils.postUrl(getContext(), "client/waimai/order/delete", jsonObj.toString(), false, WaimaiOrderWithTitleFragment.this);

            }
        });

        orderRecyclerView.setHeaderViewColor(R.color.themColor, R.color.themColor, R.color.background);          //header
        orderRecyclerView.setFooterViewColor(R.color.themColor, R.color.themColor, R.color.background);         //底部控件的颜色
        orderRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // 22 is passed as the progress-style value for both the refresh header and the load-more
        // footer.
        orderRecyclerView.setRefreshProgressStyle(22);
        orderRecyclerView.setLoadingMoreProgressStyle(22);
        orderAdapter.setOnClickListener(new WaiMaiOrderAdapter.OnClickListener() {
            @Override
            public void OnClick(String goPay, int postion) {
                // Saved before dispatch so onMessageEvent can find the clicked order after a
                // payment completes elsewhere.
                mPostion = postion;
                // Dispatches on the action string sent by the adapter. A string with no matching
                // case does nothing.
                switch (goPay) {
                    case "topay":
                        Topay(postion);
                        break;
                    case "again":
                        ShopCreatOrder(postion);
                        break;
                    case "reminder":
                        // A non-empty title makes orderConfirm ask first. The server answer is
                        // handled in onSuccess by the endpoint path given here.
                        orderConfirm("确认催单", "client/waimai/order/remind", postion);
                        break;
                    case "confirm":
                        orderConfirm("确认收货", "client/waimai/order/confirm", postion);
                        break;
                    case "kefu":
                        orderConfirm("申请客服介入", "client/waimai/order/kefu", postion);
                        break;
                    case "toevaluate":
                        // Opens the evaluation screen with the order's products, with duplicate
                        // product ids removed.
                        getDistinctedProducts(mOrederDataList.get(postion));
                        break;
                    case "lookevaluate":
                        Intent intentlook = new Intent(getContext(), LookMerchantEvaluationActivity.class);
                        intentlook.putExtra("comment_id", mOrederDataList.get(postion).comment_id);
                        intentlook.putExtra("peitype", mOrederDataList.get(postion).getPei_type());
                        startActivity(intentlook);
                        break;
                    case "CancleOrder":
                        orderConfirm("取消订单", "client/waimai/order/chargeback", postion);
                        break;
                    case "refundorder":
                        ShopOrderModel shopOrderModel = mOrederDataList.get(postion);
                        Intent intentRefundApply = ApplyForRefundActivity.buildIntent(getContext(), shopOrderModel.getOrder_id(), shopOrderModel.phone);
                        // The adapter result comes back in onActivityResult, which posts the
                        // refund request.
                        startActivityForResult(intentRefundApply, REQUEST_CODE_REFUND);
                        break;
                    case "CancleOrder2":  //外卖的取消订单
                        // The empty title makes orderConfirm post the chargeback immediately, with
                        // no confirmation dialog.
                        orderConfirm("", "client/waimai/order/chargeback", postion);
                        break;
                    case "all":
                        Intent ok = new Intent();
                        // The details screen depends on the map setting in MyApplication.MAP.
                        // Api.GAODE selects OrderDetailsActivity and Api.GOOGLE selects
                        // OrderDetailsGMSActivity.
                        if (MyApplication.MAP.equals(Api.GAODE)){
                            ok.setClass(getContext(), OrderDetailsActivity.class);
                        } else if (MyApplication.MAP.equals(Api.GOOGLE)){
                            ok.setClass(getContext(), OrderDetailsGMSActivity.class);
                        }
                        // Both details screens are given the order id under the
                        // OrderDetailsActivity.ORDER_ID key.
                        ok.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(postion).order_id);
                        getContext().startActivity(ok);
                        break;
                    case "goShop":
                        Intent intentShop = new Intent(getContext(), ShopActivity.class);
                        intentShop.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(postion).getShop_id());
                        startActivity(intentShop);
                        break;
                    case "refund_detail":
                        //查看退款详情
                        startActivity(WebActivity.buildIntent(getContext(), mOrederDataList.get(postion).getRefund_url()));
                        break;
                }
            }
        });
        orderRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int i, int distance) {
                // While a page request is in flight, a scroll of more than 10 closes the refresh
                // header with a count of 0, redraws the list and cancels OkGo requests tagged with
                // this listener object.
                if (isFresh && distance > 10) {
                    orderRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    OkGo.getInstance().cancelTag(this);
                }
            }

            @Override
            public void onScrollStateChanged(int i) {

            }
        });
        orderRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the adapter and resets page to 1 before fetching, so BindViewByData takes
                // its replace branch instead of appending.
                orderAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page = 1;
                requestData(page);
            }
        });
        orderRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it. If the request fails, requestFailed
                // steps page back, so a retry asks for the same page again: page 3 fails, page
                // returns to 2, and the next load-more asks for 3.
                page++;
                requestData(page);
            }
        });
        statusview.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button ignores fast repeated taps and restarts loading through the
                // recycler's refresh.
                if (!Utils.isFastDoubleClick()) {
                    orderRecyclerView.refresh();
                }
            }
        });

    }

    /**
     * Copies display fields from the order into an OrderInfoBean and opens the evaluation screen
     * with the deduplicated product list. The loop only logs each product name.
     */
    private void goToEvaluation(ArrayList<ProductModle> productModles, ShopOrderModel shopOrderModel) {
        for (ProductModle productModle : productModles) {
            Log.e(TAG, "goToEvaluation: "+productModle.getProduct_name() );
        }
        MerchantEvaluationActivity.OrderInfoBean mMData = new MerchantEvaluationActivity.OrderInfoBean();
        mMData.shop_logo = shopOrderModel.shop_logo;
        mMData.shop_title = shopOrderModel.shop_title;
        mMData.products = productModles;
        mMData.time = shopOrderModel.time;
        mMData.order_id = shopOrderModel.order_id;
        mMData.spend_number = shopOrderModel.spend_number;
        mMData.jifen_total = shopOrderModel.jifen_total;
        mMData.pei_type = shopOrderModel.pei_type;
        mMData.default_shop_score = shopOrderModel.default_shop_score;
        mMData.default_peisong_score = shopOrderModel.default_peisong_score;
        Intent i = new Intent(getContext(), MerchantEvaluationActivity.class);
        i.putExtra("model", mMData);
        startActivity(i);
    }

    /**
     * Flattens every product group of the order into one stream and keeps the first product for
     * each product id. For groups [A,B] and [B,C] the screen receives [A,B,C]. A null or empty
     * group list returns without opening anything.
     */
    private void getDistinctedProducts(ShopOrderModel shopOrderModel) {
        ArrayList<OrderdetailModel.ProductBean> productList = shopOrderModel.products;
        if (productList == null || productList.size() == 0) {
            return;
        }
        Observable.fromIterable(productList)
                .filter(new Predicate<OrderdetailModel.ProductBean>() {
                    @Override
                    public boolean test(OrderdetailModel.ProductBean productBean) throws Exception {
                        // Groups with a null or empty product list are dropped here, because
                        // Observable.fromIterable in the next step rejects a null iterable.
                        return productBean.getProduct() != null && productBean.getProduct().size() > 0;
                    }
                })
                .flatMap(new Function<OrderdetailModel.ProductBean, ObservableSource<ProductModle>>() {
                    @Override
                    public ObservableSource<ProductModle> apply(OrderdetailModel.ProductBean productBean) throws Exception {
                        return Observable.fromIterable(productBean.getProduct());
                    }
                })
                .distinct(new Function<ProductModle, String>() {
                    @Override
                    public String apply(ProductModle product) throws Exception {
                        return product.getProduct_id();
                    }
                })
                .toList(new Callable<ArrayList<ProductModle>>() {
                    @Override
                    public ArrayList<ProductModle> call() throws Exception {
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<ProductModle>>() {
                    @Override
                    public void accept(ArrayList<ProductModle> productModles) throws Exception {
                        goToEvaluation(productModles, shopOrderModel);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list and the app info only when a token is present. Without a token nothing
        // is fetched here.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            orderRecyclerView.refresh();
            loadFunctions();
        }
    }

    private boolean isVisible = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown with a token, the list reloads. Whenever the token is empty, the user is sent
        // to login, whether the fragment was just hidden or shown.
        isVisible = !hidden;
        if (isVisible && !TextUtils.isEmpty(Api.TOKEN)) {
            orderRecyclerView.refresh();
            loadFunctions();
        } else if (TextUtils.isEmpty(Api.TOKEN)) {
            Utils.goLogin(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK refund result with data is handled. The reason and order id come back
        // as extras named "reason" and "orderId".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFUND:
                    if (data != null) {
                        String reason = data.getStringExtra("reason");
                        String orderId = data.getStringExtra("orderId");
                        requestRefund(orderId, reason);
                    }
                    break;
            }
        }
    }


    private void loadFunctions() {
        // Fetches app info and stores the link from getPaotui_order_link in Hawk under
        // "runOrderLink", for reading elsewhere.
        HttpUtils.postUrlWithBaseResponse(getContext(), "client/app/info", "", false, new OnRequestSuccess<BaseResponse<MineFunctionsBean>>() {
            @Override
            public void onSuccess(String URL, BaseResponse<MineFunctionsBean> obj) {
                super.onSuccess(URL, obj);
                MineFunctionsBean body = obj.getData();
                body.getPaotui_order_link();
                Hawk.put("runOrderLink", body.getPaotui_order_link());

            }
        });

    }

    /**
     * 去付款
     *
     * @param postion
     */
    private void Topay(int postion) {
        // Passes the amount as a double, the order id and the source flag TO_WAIMAI to the pay
        // screen.
        ShopOrderModel shopOrderModel = mOrederDataList.get(postion);
        Intent intent = new Intent(getActivity(), ToPayNewActivity.class);
        intent.putExtra(ToPayNewActivity.MONEY, Double.parseDouble(shopOrderModel.getAmount()));
        intent.putExtra(ToPayNewActivity.ORDER_ID, shopOrderModel.getOrder_id());
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        // The arithmetic treats pay_ltime as minutes and dateline as seconds and gives
        // milliseconds. For pay_ltime "15" and dateline 1000: (15*60 + 1000) * 1000 = 1,900,000.
        // The int product is widened to long when added to the parsed long.
        long endTimestamp = (Utils.parseInt(shopOrderModel.pay_ltime) * 60 + Utils.parseLong(shopOrderModel.dateline)) * 1000;
        intent.putExtra("countdownTime", endTimestamp);
        startActivity(intent);

    }


    private void requestRefund(String orderId, String reason) {
        // A null reason stops here with a toast and posts nothing.
        if (reason == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", orderId);
            js.put("reason", reason);
            String str = js.toString();
            // Uses its own callback instead of the fragment's, so this answer never reaches
            // onSuccess's switch. On error "0" the list refreshes, and the server message is shown
            // either way.
            HttpUtils.postUrl(getActivity(), "client/waimai/order/payback", str, true, new OnRequestSuccessCallback() {
                @Override
                public void onSuccess(String url, String Json) {
                    Gson gson = new Gson();
                    SharedResponse mdata = gson.fromJson(Json, SharedResponse.class);
                    if (mdata.error.equals("0")) {
                        ToastUtil.show(mdata.message);
                        orderRecyclerView.refresh();
                    } else {
                        ToastUtil.show(mdata.message);
                    }
                }

                @Override
                public void onBeforeAnimate() {
                }

                @Override
                public void onErrorAnimate() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the order id to the given endpoint with the fragment as callback. The answer is
     * handled by the case in onSuccess that matches the same path string.
     */
    private void dealWithOrder(String api, String order_id) {
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", order_id);
            String str = js.toString();
            HttpUtils.postUrl(getActivity(), api, str, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认操作的Dialog，标题为空时直接处理订单
     *
     * @param title
     * @param api
     */
    private void orderConfirm(String title, String api, int postion) {
        // An empty title skips the dialog and posts at once. Otherwise the post happens only on
        // the dialog's positive button.
        if (TextUtils.isEmpty(title)) {
            dealWithOrder(api, mOrederDataList.get(postion).order_id);
            return;
        }

        TipDialog Confirmdialog = new TipDialog(getContext(), new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                // The order id is looked up when the button is pressed, not when the dialog opens,
                // so it comes from whatever list is current at that moment.
                dealWithOrder(api, mOrederDataList.get(postion).order_id);
            }

            @Override
            public void setNegativeListener() {

            }
        });
        Confirmdialog.setMessage(title);
        Confirmdialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView Positive, TextView tipNegative) {
                Positive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        Confirmdialog.show();


    }

    /**
     * 外卖再来一单
     *
     * @param postion
     */
    private void ShopCreatOrder(int postion) {
        // The saved cart for the shop is cleared first, even when the order turns out not to
        // qualify and only the error toast is shown.
        SaveCommodityUtils.clearShopCart(mOrederDataList.get(postion).getShop_id());
        ArrayList<OrderdetailModel.ProductBean> products = mOrederDataList.get(postion).products;
        // Reorders only orders with exactly one product group. Any other group count shows the
        // error toast.
        if (products != null && products.size() == 1) {
            ArrayList<ProductModle> product = products.get(0).getProduct();
            ArrayList<ProductModle> productModles = new ArrayList<>();
            for (ProductModle productModle1 : product) {
                // Items with a positive huangou id are skipped. Of items with ids "0" and "3",
                // only the first is carried into the shop screen.
                int huangou = Utils.parseInt(productModle1.getHuangou_id());
                if (huangou > 0) {
                    continue;
                }
                productModles.add(productModle1);
            }
            Intent intent = new Intent(getActivity(), ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(postion).getShop_id());
            intent.putExtra(ShopActivity.ORDER_AGAIN, productModles);
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
        }
    }


    private void requestData(int page) {
        try {
            JSONObject js = new JSONObject();
            js.put("page", page);
            String str = js.toString();
            // Set before posting, so the scroll listener and scrollToTop treat the list as loading
            // until the answer arrives.
            isFresh = true;
            HttpUtils.postUrl(getActivity(), "client/waimai/order/index", str, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. The EventBus subscription stays active until
        // onDestroy.
        unbinder.unbind();
    }


    private void requestFailed() {
        // Rolls back the load-more increment only when a page request was in flight and the page
        // is past 1. Page 1 is never lowered.
        if (isFresh && page > 1) {
            page--;
        }
        // Closes the header with a count of 0, shows the error view and clears the in-flight flag,
        // whichever request failed.
        orderRecyclerView.refreshComplete(0);
        statusview.showError();
        isFresh = false;
    }

    @Override
    public void onSuccess(String url, String Json) {
        try {
            Gson gson = new Gson();
            // Each endpoint path matches the string passed to HttpUtils.postUrl. A path with no
            // case is parsed nowhere and ignored.
            switch (url) {
                case "client/waimai/order/index":
                    Response_OrderFragment mdata = gson.fromJson(Json, Response_OrderFragment.class);
                    if (mdata.error.equals("0")) {
                        BindViewByData(mdata.data.items);
                    } else {
                        // On a non-zero error code, the code is passed to Utils.exit, the server
                        // message is toasted, and page state is rolled back as for a network
                        // failure.
                        Utils.exit(getActivity(), mdata.error);
                        ToastUtil.show(mdata.message);
                        requestFailed();
                    }
                    break;
                case "client/waimai/order/chargeback":

                    SharedResponse mshare = gson.fromJson(Json, SharedResponse.class);
                    if (mshare.error.equals("0")) {
                        // A successful chargeback reloads page 1 directly through requestData, and
                        // BindViewByData then replaces the whole list.
                        page = 1;
                        requestData(1);
                    } else {
                        Utils.exit(getActivity(), mshare.error);
                        ToastUtil.show(mshare.message);
                    }
                    break;
                case "client/waimai/order/remind":  //催单
                    SharedResponse mshareRemind = gson.fromJson(Json, SharedResponse.class);
                    if (mshareRemind.error.equals("0")) {
                        ToastUtil.show("催单成功");
                        orderRecyclerView.refresh();
                    } else {
                        Utils.exit(getActivity(), mshareRemind.error);
                        ToastUtil.show(mshareRemind.message);
                    }
                    break;
                case "client/waimai/order/confirm":   //确定收货
                    SharedResponse msharedata = gson.fromJson(Json, SharedResponse.class);
                    if (msharedata.error.equals("0")) {
                        ToastUtil.show(msharedata.message);
                        orderRecyclerView.refresh();
                    } else {

                        Utils.exit(getActivity(), msharedata.error);
                        ToastUtil.show(msharedata.message);
                    }
                    break;
                case "client/waimai/order/kefu":  //申请客服介入
                    SharedResponse kefu = gson.fromJson(Json, SharedResponse.class);
                    if (kefu.error.equals("0")) {
                        ToastUtil.show("申请成功耐心等待！");
                        orderRecyclerView.refresh();
                    } else {
                        ToastUtil.show(kefu.message);
                    }
                    break;
                case "client/waimai/order/delete":
                    Log.d(TAG, "onSuccess: 删除订单 == " + Json);
                    Response_OrderFragment resp = gson.fromJson(Json, Response_OrderFragment.class);
                    if ("0".equals(resp.error)) {
                        ToastUtil.show(resp.message);
                        orderRecyclerView.refresh();
                    } else {
                        ToastUtil.show(resp.message);
                    }
                    // The swiped delete view is closed whether or not the delete succeeded.
                    orderRecyclerView.hideSlideDeleteView();
                    break;

            }
        } catch (Exception e) {
            ToastUtil.show("出现异常");
            requestFailed();
        }
    }

    @Override
    public void onBeforeAnimate() {

    }

    @Override
    public void onErrorAnimate() {
        // Any network failure for a request using this callback resets the list state through
        // requestFailed, including the order action endpoints.
        requestFailed();
    }

    private void BindViewByData(ArrayList<ShopOrderModel> mOrederList) {
        // Page 1 replaces the whole list and shows the empty view when no orders come back. A
        // later page appends its items, or marks the list as having no more when it returns none.
        statusview.showContent();
        if (page == 1) {
            mOrederDataList.clear();
            mOrederDataList.addAll(mOrederList);
            if (mOrederDataList.size() <= 0) {
                statusview.showEmpty();
            }
        } else if (page > 1) {
            if (mOrederList.size() > 0) {
                mOrederDataList.addAll(mOrederList);
            } else {
                orderRecyclerView.setNoMore(true);
            }
        }
        // The same list instance is handed to the adapter each time, and both adapters are
        // notified so the wrapper's header and footer positions stay in step.
        orderAdapter.setDataList(mOrederDataList);
        orderAdapter.notifyDataSetChanged();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // 数据请求回来之后调用
        orderRecyclerView.refreshComplete(mOrederList.size());
        isFresh = false;
    }

    //订单的广播
    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // On the "weixin_pay_success" event, opens the details of the row last clicked, as saved
        // in mPostion, using the same map-based choice of screen as the row click.
        if (event.getmMsg().equals("weixin_pay_success")) {
            Intent ok = new Intent();
            if (MyApplication.MAP.equals(Api.GAODE)){
                ok.setClass(getContext(), OrderDetailsActivity.class);
            } else if (MyApplication.MAP.equals(Api.GOOGLE)){
                ok.setClass(getContext(), OrderDetailsGMSActivity.class);
            }
            ok.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(mPostion).getOrder_id());
            startActivity(ok);
        }
    }

    public void scrollToTop() {
        // Ignored while a page request is in flight. Otherwise the list scrolls to the first row
        // and reloads from page 1.
        if (!isFresh) {
            orderRecyclerView.smoothScrollToPosition(0);
            orderRecyclerView.refresh();
        }
    }
}
