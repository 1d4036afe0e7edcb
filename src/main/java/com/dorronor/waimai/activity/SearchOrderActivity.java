/*
 * Searches the user's takeaway orders by keyword and lets them act on each result from the list.
 * On create it binds views, registers with EventBus, and fetches the hot-search data from the
 * server together with the search history stored in LitePal, which fill the tag panels. If a
 * "keyword" extra was passed, it also searches at once. Order searches and order actions (cancel,
 * remind, confirm, customer service, delete) post JSON through HttpUtils with this activity as the
 * callback, and onSuccess routes each reply by its URL. currentPage and mOrederDataList are shared
 * by the paging code: page 1 replaces the list and higher pages append to it. Focus on the search
 * box switches the title bar between two ConstraintSets.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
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
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.RecommendShopCycleAdapter;
import com.dorronor.waimai.adapter.SearchAdapter;
import com.dorronor.waimai.adapter.WaiMaiOrderAdapter;
import com.dorronor.waimai.litepal.SearchHistory;
import com.dorronor.waimai.model.HotSearchData;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SearchOrderActivity extends AppCompatActivity implements OnRequestSuccessCallback {
    /**
     * Request code for ApplyForRefundActivity; onActivityResult matches it before reading back the
     * reason and order id the refund screen returns.
     */
    private static final int REQUEST_CODE_REFUND = 18;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.cl_title)
    ConstraintLayout clTitle;
    @BindView(R.id.nsv_list)
    NestedScrollView nsvList;
    @BindView(R.id.tfl_history_search)
    TagFlowLayout tflHistorySearch;
    @BindView(R.id.rl_history_search)
    RelativeLayout rlHistorySearch;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.rv_shop)
    RecyclerView rvShop;
    @BindView(R.id.srl_referesh)
    SmartRefreshLayout srlReferesh;
    @BindView(R.id.v_divider)
    View vDivider;

    /**
     * 1-based page of the order search. New searches, pull-to-refresh and a successful cancel
     * reset it to 1, and load-more increments it; BindViewByData reads it to decide between
     * replacing and appending.
     */
    private int currentPage = 1;
    public static final String TAG = "jyw";
    /**
     * Title-bar layouts for the focus animation: start is cloned from the inflated clTitle, end
     * from a separate layout file. animate() applies one of the two.
     */
    private ConstraintSet start;
    private ConstraintSet end;
    private CompositeDisposable compositeDisposable;
    private TagAdapter<SearchHistory> historyTagAdapter;
    /**
     * Backing list handed to historyTagAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps pointing at the same list and only needs notifyDataChanged.
     */
    private List<SearchHistory> mSearchHistories;
    private TagAdapter<String> hotTagAdapter;
    private SearchAdapter searchAdapter;
    private RecommendShopCycleAdapter shopCycleAdapter;
    private WaiMaiOrderAdapter orderAdapter;
    /**
     * Set true when an order request is sent, and back to false once the reply is bound or the
     * request fails.
     */
    boolean isFresh = false;
    /**
     * Keyword of the last order request; BindViewByData passes it to orderAdapter with the
     * search-order flag.
     */
    private String mSearchText;
    /**
     * Index into mOrederDataList of the last order the user acted on. It is recorded on every
     * adapter click so onMessageEvent can open that order after a payment event.
     */
    private int mPostion;
    /**
     * Order results across all loaded pages; BindViewByData hands this same instance to
     * orderAdapter each time.
     */
    private ArrayList<ShopOrderModel> mOrederDataList = new ArrayList<>();
    /**
     * Reset to 1 together with currentPage after a successful cancel; requestData itself takes the
     * page as an argument.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_order_search);
        // Binding must happen before initAnimator clones clTitle and before initView wires
        // listeners, because both dereference the bound views.
        ButterKnife.bind(this);
        // Lets onMessageEvent receive RefreshEvent posts; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initAnimator();
        // initView creates shopCycleAdapter, which the asynchronous result of initData later
        // fills, so initView has to come first.
        initView();
        initData();
        // An optional keyword passed in the intent fills the box, moves the cursor to the end of
        // the text and starts a search immediately.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
            etSearch.setSelection(etSearch.getText().length());
            searchData();
        }
        mSearchText = "";

    }

    private void initData() {
        // The disposable container and the history list are created here, so initData must run
        // before updateHistorySearchData or onSearchTagDataReceive can use them.
        compositeDisposable = new CompositeDisposable();
        mSearchHistories = new ArrayList<>();
        // Posts to the hot-search endpoint with no body, parses the JSON through an anonymous
        // GsonConvertForRx subclass into BaseResponse<HotSearchData>, then unwraps its data.
        Flowable<HotSearchData> hotSearchDataFlowable = HttpUtils.postWithObserver("client/waimai/shop/hotsearch", null)
                .map(new GsonConvertForRx<BaseResponse<HotSearchData>>() {
                })
                .map(BaseResponse::getData);

        // zip waits for one item from each source and pairs the hot data with the history list
        // into a SearchData. Work runs on the io scheduler and the result arrives on the main
        // thread because the receiver touches views; an error in either source only prints its
        // stack trace, so no tags are shown.
        Disposable subscribe = Flowable.zip(hotSearchDataFlowable, getHistorySearchFlowable(), SearchData::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTagDataReceive, Throwable::printStackTrace);
        compositeDisposable.add(subscribe);
    }

    /**
     * Wraps a LitePal findAll in a Flowable that emits the whole list once and then completes. The
     * query runs on whatever scheduler the subscriber picks, which is io in both callers.
     */
    private Flowable<List<SearchHistory>> getHistorySearchFlowable() {
        return Flowable.create(emitter -> {
            List<SearchHistory> all = DataSupport.findAll(SearchHistory.class);
            emitter.onNext(all);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Fills the history tags, the hot tags and the recommended shops from one zipped result.
     * History rows are appended to mSearchHistories, not swapped in.
     */
    private void onSearchTagDataReceive(SearchData searchData) {
        List<SearchHistory> historyList = searchData.historyList;
        // A null or empty history hides the whole history section instead of showing an empty tag
        // area.
        if (historyList == null || historyList.size() == 0) {
            rlHistorySearch.setVisibility(View.GONE);
        } else {
            rlHistorySearch.setVisibility(View.VISIBLE);
            mSearchHistories.addAll(historyList);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        //设置历史列表适配器
        historyTagAdapter = new TagAdapter<SearchHistory>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory searchHistory) {
                // The cast requires the root of item_search_tag_layout to be a TextView; the
                // hot-tag adapter below relies on the same layout.
                TextView textView = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                textView.setText(searchHistory.getSearchContent());
                return textView;
            }


        };

        tflHistorySearch.setAdapter(historyTagAdapter);
        // Tapping a history tag copies its text into the box, clears focus (which animates the
        // title back to start), restarts at page 1 and searches. The TagView's first child is the
        // TextView built in getView. Returning true consumes the click.
        tflHistorySearch.setOnTagClickListener((view, position, parent) -> {
            if (view instanceof TagView) {
                TextView childAt = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(childAt.getText().toString());
                etSearch.clearFocus();
                currentPage = 1;
                searchData();
            }
            return true;
        });
        //设置热门列表适配器
        hotTagAdapter = new TagAdapter<String>(searchData.hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                textView.setText(s);
                return textView;
            }
        };

        List<HotSearchData.ShopInfo> shops = searchData.shops;
        // Shops are only pushed when the list is non-empty, so an empty response leaves the
        // recommended-shop adapter unchanged.
        if (shops != null && !shops.isEmpty()) {
            shopCycleAdapter.setTotalData(shops);
            shopCycleAdapter.notifyDataSetChanged();
        }
    }


    //记录搜索历史
    private void addHistorySearch(String searchContent) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchContent(searchContent);
        // Exact-match lookup on the stored text. A hit returns before saving, so each search text
        // is stored once, and no reload follows. For example, searching "noodles" twice leaves a
        // single row.
        List<SearchHistory> searchHistories = DataSupport.where("searchContent=?", searchContent)
                .find(SearchHistory.class);
        if (searchHistories != null && searchHistories.size() > 0) {
            return;
        }

        // Inserts the new row, then reloads the full list from the database so the tag panel
        // reflects it.
        searchHistory.save();

        updateHistorySearchData();
    }

    private void initAnimator() {
        start = new ConstraintSet();
        end = new ConstraintSet();

        // start snapshots the title bar's current constraints. end is read from a separate layout,
        // so its view ids must match clTitle's children for applyTo to move them.
        start.clone(clTitle);
        end.clone(this, R.layout.search_title_animator);
    }

    private void initView() {
        //监听输入框的内容,是否有输入内容,RxTextView已经在主线程中
        RxTextView.textChanges(etSearch)
                .map(charSequence -> {
                    // Non-empty text turns the right button into 搜索, and empty text into 取消. The
                    // boolean is also stored as the button's tag, because the click handler reads
                    // it from there.
                    return charSequence != null && charSequence.length() > 0;
                })
                .subscribe(aBoolean -> {
                    tvBtn.setText(aBoolean ? R.string.搜索 : R.string.取消);
                    tvBtn.setTag(aBoolean);
                });

        //处理点击事件
        RxView.clicks(tvBtn)
                .map(o -> tvBtn.getTag() == null ? false : (Boolean) tvBtn.getTag())
                .subscribe(this::onRightBtnClick);

        // Gaining focus shows the history panel and animates to the end set; losing focus animates
        // back to start.
        RxView.focusChanges(etSearch).subscribe(this::animate);
        rvShop.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        // A search-result row opens its shop; the sub-item listener below opens the same shop and
        // also passes the product id.
        searchAdapter.setOnItemClickListener((position, itemData) -> {
            String shopId = itemData.getShop_id();
            Intent intent = new Intent(this, ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            startActivity(intent);
        });
        searchAdapter.setSubListener((position, itemData) -> {
            Intent intent = new Intent(this, ShopActivity.class);
            String shopId = itemData.getShop_id();
            String product_id = itemData.getProduct_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            intent.putExtra(ShopActivity.PRODUCT_ID, product_id);
            startActivity(intent);
        });
        orderAdapter = new WaiMaiOrderAdapter(this);
        orderAdapter.setOnClickListener(new WaiMaiOrderAdapter.OnClickListener() {
            @Override
            public void OnClick(String goPay, int postion) {
                // The position is recorded before the switch so that a later payment event can
                // find the order it belongs to.
                mPostion = postion;
                switch (goPay) {
                    case "topay":
                        Topay(postion);
                        break;
                    case "again":
                        ShopCreatOrder(postion);
                        break;
                    case "reminder":
                        // Remind, confirm, customer service and cancel all go through
                        // orderConfirm, which shows a dialog with the given title before posting
                        // to the endpoint.
                        orderConfirm("确认催单", "client/waimai/order/remind", postion);
                        break;
                    case "confirm":
                        orderConfirm("确认收货", "client/waimai/order/confirm", postion);
                        break;
                    case "kefu":
                        orderConfirm("申请客服介入", "client/waimai/order/kefu", postion);
                        break;
                    case "toevaluate":
                        // Removes duplicate products from the order first, then opens the
                        // evaluation screen.
                        getDistinctedProducts(mOrederDataList.get(postion));
                        break;
                    case "lookevaluate":
                        Intent lookIntent = new Intent(SearchOrderActivity.this, LookMerchantEvaluationActivity.class);
                        lookIntent.putExtra("comment_id", mOrederDataList.get(postion).comment_id);
                        lookIntent.putExtra("peitype", mOrederDataList.get(postion).getPei_type());
                        startActivity(lookIntent);
                        break;
                    case "CancleOrder":
                        //取消订单
                        orderConfirm("取消订单", "client/waimai/order/chargeback", postion);
                        break;
                    case "refundorder": {
                        //申请退款
                        ShopOrderModel orderModel = mOrederDataList.get(postion);
                        // The reason and order id chosen on the refund screen come back through
                        // onActivityResult under REQUEST_CODE_REFUND.
                        startActivityForResult(ApplyForRefundActivity.buildIntent(SearchOrderActivity.this, orderModel.getOrder_id(), orderModel.phone),
                                REQUEST_CODE_REFUND);
                        break;
                    }
                    case "CancleOrder2":
                        // The empty title makes orderConfirm post the cancel immediately, without
                        // a dialog.
                        orderConfirm("", "client/waimai/order/chargeback", postion);
                        break;
                    case "all":
                        Intent intent = new Intent();
                        // The order-detail screen depends on the configured map provider: GAODE or
                        // GOOGLE. Both variants receive the id under
                        // OrderDetailsActivity.ORDER_ID.
                        if (MyApplication.MAP.equals(Api.GAODE)) {
                            intent.setClass(SearchOrderActivity.this, OrderDetailsActivity.class);
                        } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                            intent.setClass(SearchOrderActivity.this, OrderDetailsGMSActivity.class);
                        }
                        intent.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(postion).order_id);
                        startActivity(intent);
                        break;
                    case "goShop":
                        startActivity(new Intent(SearchOrderActivity.this, ShopActivity.class).putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(postion).getShop_id()));
                        break;
                    case "refund_detail":
                        //退款详情
                        startActivity(WebActivity.buildIntent(SearchOrderActivity.this, mOrederDataList.get(postion).getRefund_url()));
                        break;
                }

            }
        });

        // orderAdapter, not searchAdapter, is attached to rvShop, so the visible list shows order
        // results.
        rvShop.setAdapter(orderAdapter);
        // Pull-to-refresh restarts at page 1. Load-more advances currentPage before searching, and
        // BindViewByData then appends for any page above 1.
        srlReferesh.setOnRefreshListener(refreshLayout -> {
            currentPage = 1;
            searchData();
        });
        srlReferesh.setOnLoadMoreListener(refreshLayout -> {
            currentPage++;
            searchData();
        });

        // Created here, ahead of initData, so onSearchTagDataReceive can fill it when the
        // asynchronous result arrives.
        shopCycleAdapter = new RecommendShopCycleAdapter(this);
        shopCycleAdapter.setOnItemClickListener((position, itemData) ->
                startActivity(ShopActivity.buildMultiPersonOrderingIntent(this, itemData.getShop_id(), null)));
    }

    private void Topay(int postion) {
        ShopOrderModel shopOrderModel = mOrederDataList.get(postion);
        Intent intent = new Intent(this, ToPayNewActivity.class);
        // The amount string is parsed to a double; non-numeric text makes parseDouble throw a
        // NumberFormatException.
        intent.putExtra(ToPayNewActivity.MONEY, Double.parseDouble(shopOrderModel.getAmount()));
        intent.putExtra(ToPayNewActivity.ORDER_ID, shopOrderModel.getOrder_id());
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        // Milliseconds computed as (pay_ltime × 60 + dateline) × 1000, treating pay_ltime as
        // minutes and dateline as seconds. Example: pay_ltime "15" and dateline "1000" give (900 +
        // 1000) × 1000 = 1,900,000.
        long countdownTime = (long) ((Utils.parseInt(shopOrderModel.pay_ltime) * 60 + Utils.parseLong(shopOrderModel.dateline)) * 1000);
        intent.putExtra("countdownTime", countdownTime);
        startActivity(intent);
    }

    private void animate(boolean hasFocus) {
        //获得焦点时显示历史列表
        if (hasFocus) {
            // The panel is only shown on gaining focus. Losing focus leaves it visible; binding
            // results is what hides it.
            nsvList.setVisibility(View.VISIBLE);
        }


        ConstraintSet constraintSet = hasFocus ? end : start;
        // beginDelayedTransition must come before applyTo so that the constraint change is
        // animated rather than applied instantly.
        TransitionManager.beginDelayedTransition(clTitle);
        constraintSet.applyTo(clTitle);
    }

    /**
     * Reloads history off the main thread, then rewrites mSearchHistories in place and refreshes
     * the tags. It runs after a save and after clearing the history.
     */
    private void updateHistorySearchData() {

        Disposable subscribe = getHistorySearchFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchHistories -> {
                    boolean isEmpty = searchHistories == null || searchHistories.size() == 0;
                    rlHistorySearch.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    mSearchHistories.clear();
                    if (!isEmpty) {
                        mSearchHistories.addAll(searchHistories);
                    }
                    // The adapter is null until onSearchTagDataReceive has run; the list is still
                    // updated, so the adapter sees the current rows once it is created.
                    if (historyTagAdapter != null) {
                        historyTagAdapter.notifyDataChanged();
                    }
                });
        compositeDisposable.add(subscribe);
    }

    private void onRightBtnClick(boolean isSearch) {
        // true means the button reads 搜索: search from page 1 and record the text. Either way focus
        // is cleared, which runs animate(false).
        if (isSearch) {
            currentPage = 1;
            searchData();
            //记录搜索历史
            addHistorySearch(etSearch.getText().toString());
        }

        etSearch.clearFocus();
    }


    //执行搜索
    //逻辑：判断输入的是否为空--->当不是空的时候执行搜索请求--->处理返回结果
    private void searchData() {
        String searchContent = etSearch.getText().toString();

        //判空逻辑
        if (TextUtils.isEmpty(searchContent)) return;

        requestData(currentPage, searchContent);
    }

    //处理返回数据
    private void onSearchDataReceive(SearchDataBean searchDataBean) {
        searchAdapter.setColor(searchDataBean.getColor());
        searchAdapter.setKeyWodrds(etSearch.getText().toString());
        // Page 1 clears old results and ends the refresh indicator; later pages end the load-more
        // indicator.
        if (currentPage == 1) {
            searchAdapter.clearData();
            srlReferesh.finishRefresh();
        } else {
            srlReferesh.finishLoadMore();
        }
        List<SearchDataBean.ItemsBean> items = searchDataBean.getItems();

        // An empty later page steps currentPage back, so the next load-more asks for the same page
        // again. Example: page 3 comes back empty, currentPage becomes 2, and the next load-more
        // requests 3 again.
        if ((items == null || items.size() == 0) && currentPage > 1) {
            currentPage--;
        }

        searchAdapter.addData(items);
        searchAdapter.notifyDataSetChanged();

        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.iv_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clean:
                // Deletes every history row, then reloads; the empty result hides the history
                // section.
                DataSupport.deleteAll(SearchHistory.class);
                updateHistorySearchData();
                break;
        }
    }

    /**
     * Pairs the hot-search reply with the stored history for the zip in initData. In RxJava 2 a
     * null item fails the stream, so the constructor never receives a null HotSearchData.
     */
    public static class SearchData {
        public List<String> hotList;
        public List<SearchHistory> historyList;
        public List<HotSearchData.ShopInfo> shops;

        public SearchData(HotSearchData hotSearchData, List<SearchHistory> histories) {
            this.hotList = hotSearchData.getHots();
            this.historyList = histories;
            this.shops = hotSearchData.getShops();
        }
    }

    //跳转至商品评价界面
    private void goToEvaluation(ArrayList<ProductModle> productModles, ShopOrderModel shopOrderModel) {
        for (ProductModle productModle : productModles) {
            // Logs each product name at error level before the screen opens.
            Log.e(TAG, "goToEvaluation: " + productModle.getProduct_name());
        }
        // Copies the order header fields and the deduplicated products into OrderInfoBean, which
        // travels to MerchantEvaluationActivity as the "model" extra.
        MerchantEvaluationActivity.OrderInfoBean orderInfoBean = new MerchantEvaluationActivity.OrderInfoBean();
        orderInfoBean.shop_logo = shopOrderModel.shop_logo;
        orderInfoBean.shop_title = shopOrderModel.shop_title;
        orderInfoBean.products = productModles;
        orderInfoBean.time = shopOrderModel.time;
        orderInfoBean.order_id = shopOrderModel.order_id;
        orderInfoBean.spend_number = shopOrderModel.spend_number;
        orderInfoBean.jifen_total = shopOrderModel.jifen_total;
        orderInfoBean.pei_type = shopOrderModel.pei_type;
        Intent i = new Intent(SearchOrderActivity.this, MerchantEvaluationActivity.class);
        i.putExtra("model", orderInfoBean);
        startActivity(i);
    }

    //在对订单中的商品列表去重,跳转到评论商品界面
    private void getDistinctedProducts(ShopOrderModel item) {
        final ArrayList<OrderdetailModel.ProductBean> products = item.products;
        // A null or empty product list returns without opening the evaluation screen.
        if (products == null || products.size() == 0) {
            return;
        }
        // Drops groups without products, flattens the rest, and keeps the first product for each
        // product_id, collected into an ArrayList. Example: groups [A, B] and [B, C] give [A, B,
        // C]. The list is delivered on the main thread, where goToEvaluation starts the activity.
        Observable.fromIterable(products)
                .filter(productBean -> {
                    return productBean.getProduct() != null && productBean.getProduct().size() > 0;
                })
                .flatMap(productBean -> {
                    return Observable.fromIterable(productBean.getProduct());
                })
                .distinct(ProductModle::getProduct_id)
                .toList(() -> new ArrayList<ProductModle>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productModles -> {
                    goToEvaluation(productModles, item);
                });
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // Only the "weixin_pay_success" message is handled. It opens the details of the order at
        // mPostion, using the same map-provider choice as the "all" click.
        if (event.getmMsg().equals("weixin_pay_success")) {
            Intent intent = new Intent();
            if (MyApplication.MAP.equals(Api.GAODE)) {
                intent.setClass(this, OrderDetailsActivity.class);
            } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                intent.setClass(this, OrderDetailsGMSActivity.class);
            }
            intent.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(mPostion).getOrder_id());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refund request is only sent when the result is OK, the code matches and data is
        // present.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REFUND && data != null) {
            String reason = data.getStringExtra("reason");
            String orderId = data.getStringExtra("orderId");
            requestRefund(orderId, reason);
        }


    }

    private void requestRefund(String order_id, String reason) {
        // A null reason shows a toast and sends nothing.
        if (reason == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", order_id);
            js.put("reason", reason);
            String body = js.toString();
            // Uses its own callback, so the payback reply skips the URL switch in onSuccess. On
            // error "0", autoRefresh fires the refresh listener, which searches again from page 1.
            HttpUtils.postUrl(this, "client/waimai/order/payback", body, true, new OnRequestSuccessCallback() {
                @Override
                public void onSuccess(String url, String json) {
                    Gson gson = new Gson();
                    SharedResponse mdata = gson.fromJson(json, SharedResponse.class);
                    if (mdata.error.equals("0")) {
                        ToastUtil.show(mdata.message);
                        srlReferesh.autoRefresh();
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

    //处理订单（取消，确认，等）
    private void dealWithOrder(String api, String order_id) {
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", order_id);
            String body = js.toString();
            // Passes this activity as the callback, so the reply lands in onSuccess and is routed
            // by the endpoint URL.
            HttpUtils.postUrl(this, api, body, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //弹出确认框后处理订单，标题为空时直接处理
    private void orderConfirm(String title, String api, final int postion) {
        // An empty title skips the dialog and acts at once; the "CancleOrder2" action relies on
        // this.
        if (TextUtils.isEmpty(title)) {
            dealWithOrder(api, mOrederDataList.get(postion).order_id);
            return;
        }
        TipDialog Confirmdialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                // The order id is read from the current list at the moment of confirmation, using
                // the position captured when the dialog was built.
                dealWithOrder(api, mOrederDataList.get(postion).order_id);
            }

            @Override
            public void setNegativeListener() {
            }
        });
        Confirmdialog.setMessage(title);
        Confirmdialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView tipPositive, TextView tipNegative) {
                tipPositive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        Confirmdialog.show();
    }

    //再来一单 准备回显
    private void ShopCreatOrder(int postion) {
        // The shop's cart is cleared first, even when the branch below ends in an error toast.
        SaveCommodityUtils.clearShopCart(mOrederDataList.get(postion).getShop_id());
        ArrayList<OrderdetailModel.ProductBean> products = mOrederDataList.get(postion).products;
        // Only an order with exactly one product group is reordered; any other shape shows the
        // error toast.
        if ((products != null) && (products.size() == 1)) {
            ArrayList<ProductModle> productModles = products.get(0).getProduct();
            ArrayList<ProductModle> validProducts = new ArrayList<>();
            for (ProductModle productModle : productModles) {
                // Products with a positive huangou_id are left out of the reorder. Example: ids
                // "0" and "3" keep only the first.
                int huangou = Utils.parseInt(productModle.getHuangou_id());
                if (huangou > 0) {
                    continue;
                }
                validProducts.add(productModle);
            }
            Intent intent = new Intent(this, ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(postion).getShop_id());
            intent.putExtra(ShopActivity.ORDER_AGAIN, validProducts);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
        }
    }

    //从后台加载订单数据
    private void requestData(int page, String title) {
        // Stored so BindViewByData can pass the keyword to orderAdapter when the reply arrives.
        mSearchText = title;
        try {
            JSONObject js = new JSONObject();
            js.put("page", page);
            js.put("title", title);
            String body = js.toString();
            isFresh = true;
            // The reply comes back in onSuccess under the "client/waimai/order/index" URL.
            HttpUtils.postUrl(this, "client/waimai/order/index", body, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestFailed() {
        isFresh = false;
    }

    @Override
    public void onSuccess(String url, String json) {
        try {
            Gson gson = new Gson();
            //根据接口区分请求类型
            int requestType = -1;
            // Maps the endpoint URL to a request type. A URL not listed keeps -1, matches no case
            // and is ignored.
            switch (url) {
                case "client/waimai/order/index":
                    requestType = 1;
                    break;
                case "client/waimai/order/chargeback":
                    requestType = 2;
                    break;
                case "client/waimai/order/remind":
                    requestType = 3;
                    break;
                case "client/waimai/order/confirm":
                    requestType = 4;
                    break;
                case "client/waimai/order/kefu":
                    requestType = 5;
                    break;
                case "client/waimai/order/delete":
                    requestType = 0;
                    break;

            }
            switch (requestType) {
                case 0:
                    //删除订单
                    Log.d(TAG, "onSuccess: 删除订单 == " + json);
                    Response_OrderFragment resp = gson.fromJson(json, Response_OrderFragment.class);
                    if ("0".equals(resp.error)) {
                        ToastUtil.show(resp.message);
                        srlReferesh.autoRefresh();
                    } else {
                        ToastUtil.show(resp.message);
                    }
                    break;
                case 1:
                    Response_OrderFragment mdata = gson.fromJson(json, Response_OrderFragment.class);
                    // On error "0" the items are bound. Otherwise Utils.exit receives the error
                    // code before the message is shown, and isFresh is cleared.
                    if (mdata.error.equals("0")) {
                        BindViewByData(mdata.data.items);
                    } else {
                        Utils.exit(this, mdata.error);
                        ToastUtil.show(mdata.message);
                        requestFailed();
                    }
                    break;

                // A successful cancel sends a fresh page-1 request directly, instead of going
                // through autoRefresh.
                case 2:
                    SharedResponse mshare = gson.fromJson(json, SharedResponse.class);
                    if (mshare.error.equals("0")) {
                        // Both page and currentPage are reset here, and BindViewByData reads
                        // currentPage.
                        page = 1;
                        currentPage = 1;
                        //取消完成后重新拉取数据
                        requestData(1, etSearch.getText().toString());
                    } else {
                        Utils.exit(this, mshare.error);
                        ToastUtil.show(mshare.message);
                    }
                    break;

                case 3:
                    SharedResponse mshare1 = gson.fromJson(json, SharedResponse.class);
                    // Remind, confirm and customer-service successes refresh through autoRefresh.
                    // Only the customer-service failure path skips Utils.exit.
                    if (mshare1.error.equals("0")) {
                        ToastUtil.show("催单成功");
                        srlReferesh.autoRefresh();
                    } else {
                        Utils.exit(this, mshare1.error);
                        ToastUtil.show(mshare1.message);
                    }
                    break;

                case 4:
                    SharedResponse msharedata = gson.fromJson(json, SharedResponse.class);
                    if (msharedata.error.equals("0")) {
                        ToastUtil.show(msharedata.message);
                        srlReferesh.autoRefresh();
                    } else {
                        Utils.exit(this, msharedata.error);
                        ToastUtil.show(msharedata.message);
                    }
                    break;
                case 5:
                    SharedResponse kefu = gson.fromJson(json, SharedResponse.class);
                    if (kefu.error.equals("0")) {
                        ToastUtil.show("申请成功耐心等待！");
                        srlReferesh.autoRefresh();
                    } else {
                        ToastUtil.show(kefu.message);
                    }
                    break;

            }

        } catch (Exception e) {
            // Any exception while parsing or handling a reply, such as malformed JSON or a missing
            // field, shows a generic toast and clears isFresh.
            ToastUtil.show("出现异常");
            requestFailed();
        }
    }

    @Override
    public void onBeforeAnimate() {

    }

    @Override
    public void onErrorAnimate() {
        // A failed HTTP request clears isFresh in the same way as a server-side error.
        requestFailed();
    }

    /**
     * Page 1 replaces the list and ends the refresh. Later pages append only non-empty results and
     * end load-more. The adapter receives the same list instance every time.
     */
    private void BindViewByData(ArrayList<ShopOrderModel> mOrederList) {
        orderAdapter.setIsSearchOrder(true, mSearchText);

        if (currentPage == 1) {
            mOrederDataList.clear();
            mOrederDataList.addAll(mOrederList);
            mOrederDataList.size();
            srlReferesh.finishRefresh();

        } else if (currentPage > 1) {
            if (mOrederList.size() > 0) {
                mOrederDataList.addAll(mOrederList);
            }
            srlReferesh.finishLoadMore();
        }
        orderAdapter.setDataList(mOrederDataList);
        orderAdapter.notifyDataSetChanged();
        // Showing results hides the history panel and shows the order list.
        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
        isFresh = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
