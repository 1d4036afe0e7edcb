/*
 * Runs the shop search screen. On create it fetches hot-search tags and recommended shops from the
 * server and reads the saved search history from the local database, zips the two results, and
 * fills two tag flows and a recommended-shop list. Typing, tapping a tag or pressing the
 * right-hand button sends a paged POST search, and its results replace the tag panel. currentPage
 * is shared by refresh, load-more, error and empty-page handling, which keep it pointing at the
 * last page actually shown. Focus on the search field animates the title bar between two
 * ConstraintSets, and mSearchHistories is the list both the history tag adapter and later history
 * reloads work on.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.RecommendShopCycleAdapter;
import com.dorronor.waimai.adapter.SearchAdapter;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class NewSearchActivity extends AppCompatActivity {

    public static final String TAG = NewSearchActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(com.taihaomai.shb.R.id.cl_title)
    ConstraintLayout clTitle;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.rv_shop)
    RecyclerView rvShop;
    @BindView(R.id.srl_referesh)
    SmartRefreshLayout srlReferesh;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    /**
     * 1-based page sent with each search: set to 1 for a new search or pull-to-refresh, raised by
     * load-more, and lowered again when a later page fails or comes back empty.
     */
    private int currentPage = 1;

    /**
     * start is clTitle's constraints as inflated and end is the layout of search_title_animator;
     * animate applies one of them depending on focus.
     */
    private ConstraintSet start;
    private ConstraintSet end;
    @BindView(R.id.tfl_history_search)
    TagFlowLayout tflHistorySearch;
    @BindView(R.id.rl_history_search)
    RelativeLayout rlHistorySearch;
    @BindView(R.id.tfl_hot_search)
    TagFlowLayout tflHotSearch;
    @BindView(R.id.ll_hot_search)
    LinearLayout llHotSearch;
    @BindView(R.id.nsv_list)
    NestedScrollView nsvList;
    private SearchAdapter searchAdapter;
    @BindView(com.taihaomai.shb.R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_tip)
    View llTip;
    private RecommendShopCycleAdapter shopCycleAdapter;

    /**
     * Backing list handed to historyTagAdapter; it is only changed in place (addAll, clear) so the
     * adapter keeps seeing the same list after notifyDataChanged.
     */
    private List<SearchHistory> mSearchHistories;

    private TagAdapter<SearchHistory> historyTagAdapter;
    private TagAdapter<String> hotTagAdapter;
    /**
     * Holds the network and history subscriptions made in initData, updateHistorySearchData and
     * searchData.
     */
    private CompositeDisposable compositeDisposable;


    /**
     * Order matters: views must be bound before initAnimator clones clTitle, and initView creates
     * shopCycleAdapter and searchAdapter before any result callback can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_nes_search);
        ButterKnife.bind(this);
        initAnimator();
        initView();
        initData();
        // A non-empty "keyword" extra is put in the field with the cursor at its end and searched
        // as page 1 at once; it is not added to history on this path.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
            etSearch.setSelection(etSearch.getText().length());
            searchData();
        }
    }

    private void initData() {
        compositeDisposable = new CompositeDisposable();
        mSearchHistories = new ArrayList<>();
        // Hot-search request with no body, parsed into BaseResponse and reduced to its
        // HotSearchData payload.
        Flowable<HotSearchData> flowableHot = HttpUtils.postWithObserver("client/waimai/shop/hotsearch", null)
                .map(new GsonConvertForRx<BaseResponse<HotSearchData>>() {
                }).map(BaseResponse::getData);
        Flowable<List<SearchHistory>> flowableHistory = getHistorySearchFlowable();

        // zip emits only once both sources have produced an item, so the tags appear together; if
        // either source errors, the error is only printed and no tag or shop data is shown.
        Disposable subscribe = Flowable.zip(flowableHot, flowableHistory,
                SearchData::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTagDataReceive, Throwable::printStackTrace);
        compositeDisposable.add(subscribe);
    }

    /**
     * Wraps a LitePal findAll in a Flowable that emits the whole history list once and completes;
     * the query runs on whatever scheduler the caller subscribes on (io in both callers).
     */
    private Flowable<List<SearchHistory>> getHistorySearchFlowable() {
        return Flowable.create(emitter -> {
            List<SearchHistory> searchHistoryList = DataSupport.findAll(SearchHistory.class);
            emitter.onNext(searchHistoryList);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);

    }


    private void onSearchTagDataReceive(SearchData searchData) {
        List<SearchHistory> historyList = searchData.historyList;
        // An empty history hides the history section; the adapter below is still built so later
        // reloads can fill it.
        if (historyList == null || historyList.size() == 0) {
            rlHistorySearch.setVisibility(View.GONE);
        } else {
            rlHistorySearch.setVisibility(View.VISIBLE);
            mSearchHistories.addAll(historyList);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        historyTagAdapter = new TagAdapter<SearchHistory>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory searchHistory) {
                TextView inflate = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                inflate.setText(searchHistory.getSearchContent());
                return inflate;
            }
        };
        tflHistorySearch.setAdapter(historyTagAdapter);
        tflHistorySearch.setOnTagClickListener((view, position, parent) -> {

            if (view instanceof TagView) {
                // The tag's text is read back from the TagView's first child, which is the
                // TextView built in getView.
                TextView textView = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(textView.getText().toString());
                // Clearing focus triggers the focus listener, which collapses the title back to
                // the start constraints; history tags are not saved again.
                etSearch.clearFocus();
                currentPage = 1;
                searchData();
            }
            // Returning true marks the click as handled by this listener.
            return true;
        });

        hotTagAdapter = new TagAdapter<String>(searchData.hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView inflate = (TextView) layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false);
                inflate.setText(s);
                return inflate;
            }
        };
        tflHotSearch.setAdapter(hotTagAdapter);
        tflHotSearch.setOnTagClickListener((view, position, parent) -> {

            if (view instanceof TagView) {
                TextView textView = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(textView.getText().toString());
                etSearch.clearFocus();
                // Unlike a history tag, a hot tag is saved to history before searching.
                addHistorySearch(etSearch.getText().toString());
                currentPage = 1;
                searchData();
            }
            return true;
        });

        List<HotSearchData.ShopInfo> shops = searchData.shops;
        // With no recommended shops the tip view is hidden; otherwise the list is filled and the
        // tip stays as laid out.
        if (shops == null || shops.isEmpty()) {
            llTip.setVisibility(View.GONE);
        } else {
            shopCycleAdapter.setTotalData(shops);
            shopCycleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Saves the text only if no row with exactly the same searchContent exists, then reloads the
     * whole list into the tag flow. For example, searching "rice" twice leaves one "rice" row and
     * skips the second save and reload.
     */
    private void addHistorySearch(String keyStroke) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchContent(keyStroke);
        List<SearchHistory> historyList = DataSupport.where("searchContent=?", keyStroke).find(SearchHistory.class);
        if (historyList != null && historyList.size() > 0) {
            return;
        }
        searchHistory.save();
        updateHistorySearchData();

    }

    /**
     * start must be cloned after binding so it captures clTitle's inflated constraints before any
     * animation changes them.
     */
    private void initAnimator() {
        start = new ConstraintSet();
        end = new ConstraintSet();
        start.clone(clTitle);
        end.clone(this, R.layout.search_title_animator);
    }

    private void initView() {
        // Non-empty text turns the right button into "搜索" (search), empty text into "取消" (cancel);
        // the boolean is also stored as the button's tag for the click handler.
        RxTextView.textChanges(etSearch).map(charSequence -> charSequence != null && charSequence.length() > 0).subscribe(aBoolean -> {
            tvBtn.setText(aBoolean ? R.string.搜索 : R.string.取消);
            tvBtn.setTag(aBoolean);
        });

        // A missing tag is treated as false, so the click only clears focus.
        RxView.clicks(tvBtn).map(o -> tvBtn.getTag() == null ? false : (boolean) tvBtn.getTag()).subscribe(this::onRightBtnClick);
        // Gaining focus applies end and losing it applies start.
        RxView.focusChanges(etSearch).subscribe(this::animate);

        rvShop.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        searchAdapter.setOnItemClickListener((position, searchDataBean) -> {
            // A "waimai" or empty-type row opens the shop by id. Any other type is routed by its shop URL.
            if (TextUtils.isEmpty(searchDataBean.getSearch_type()) || searchDataBean.getSearch_type().equals("waimai")) {
                String shopId = searchDataBean.getShop_id();
                Intent intent = new Intent(NewSearchActivity.this, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, shopId);
                startActivity(intent);
            } else {
                JHRoute.route(searchDataBean.getShop_url());
            }
        });
        // A tap on a sub-row also passes the product id to ShopActivity; other types route by
        // product URL instead of shop URL.
        searchAdapter.setSubListener((position, searchDataBean) -> {
            if (TextUtils.isEmpty(searchDataBean.getSearch_type()) || searchDataBean.getSearch_type().equals("waimai")) {
                Intent intent = new Intent(NewSearchActivity.this, ShopActivity.class);
                String shopId = searchDataBean.getShop_id();
                String productId = searchDataBean.getProduct_id();
                intent.putExtra(ShopActivity.SHOP_ID, shopId);
                intent.putExtra(ShopActivity.PRODUCT_ID, productId);
                startActivity(intent);
            } else {
                JHRoute.route(searchDataBean.getProduct_url());
            }
        });
        rvShop.setAdapter(searchAdapter);
        // Pull-to-refresh repeats the current text from page 1.
        srlReferesh.setOnRefreshListener(refreshLayout -> {
            currentPage = 1;
            searchData();
        });
        // The page is raised before the request; searchData's error path and onSearchDataReceive
        // lower it again if that page fails or is empty.
        srlReferesh.setOnLoadMoreListener(refreshLayout -> {
            currentPage++;
            searchData();
        });

        rvList.setLayoutManager(new LinearLayoutManager(this));
        shopCycleAdapter = new RecommendShopCycleAdapter(this);
        // A recommended shop opens the multi-person ordering intent, with null as the third
        // argument.
        shopCycleAdapter.setOnItemClickListener((position, shopInfo) -> {
            startActivity(ShopActivity.buildMultiPersonOrderingIntent(NewSearchActivity.this, shopInfo.getShop_id(), null));
        });
        rvList.setAdapter(shopCycleAdapter);
        tvNext.setOnClickListener(v -> {
            shopCycleAdapter.nextPage();
        });


    }

    /**
     * Only shows the tag panel; hiding it happens when search results arrive.
     * beginDelayedTransition must come before applyTo so the constraint change is animated.
     */
    private void animate(boolean visible) {
        if (visible) {
            nsvList.setVisibility(View.VISIBLE);
        }

        ConstraintSet constraintSet = visible ? end : start;
        TransitionManager.beginDelayedTransition(clTitle);
        constraintSet.applyTo(clTitle);
    }

    /**
     * Re-reads all history rows and swaps them into mSearchHistories, hiding the section when none
     * remain; this is called after a save or a clear-all.
     */
    private void updateHistorySearchData() {
        Disposable subscribe = getHistorySearchFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<SearchHistory> histories) -> {
                    boolean isEmpty = histories == null || histories.size() == 0;
                    rlHistorySearch.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    mSearchHistories.clear();
                    if (!isEmpty) {
                        mSearchHistories.addAll(histories);
                    }
                    // The adapter only exists once the hot search data has arrived
                    if (historyTagAdapter != null) {
                        historyTagAdapter.notifyDataChanged();
                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * showSearch is the tag set from the text; true searches from page 1 and saves the text, false
     * only clears focus.
     */
    private void onRightBtnClick(boolean showSearch) {
        if (showSearch) {
            currentPage = 1;
            searchData();
            addHistorySearch(etSearch.getText().toString());
        }
        etSearch.clearFocus();
    }

    /**
     * Empty text sends nothing. Otherwise the body carries title, the Api.LON and Api.LAT
     * position, and page; for example, a second load-more sends page 3.
     */
    private void searchData() {
        String searchContent = etSearch.getText().toString();
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", searchContent);
            jsonObject.put("lng", Api.LON);
            jsonObject.put("lat", Api.LAT);
            jsonObject.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Disposable subscribe = HttpUtils.postWithObserver("client/waimai/shop/search", jsonObject.toString())
                .map(new GsonConvertForRx<BaseResponse<SearchDataBean>>() {
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData).subscribe(this::onSearchDataReceive, throwable -> {
                    throwable.printStackTrace();
                    if (currentPage == 1) {
                        srlReferesh.finishRefresh();
                    } else {
                        srlReferesh.finishLoadMore();
                        currentPage--;
                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * The response colour and the current text are passed to the adapter before its rows change.
     */
    private void onSearchDataReceive(SearchDataBean searchDataBean) {
        searchAdapter.setColor(searchDataBean.getColor());
        searchAdapter.setKeyWodrds(etSearch.getText().toString());
        // Page 1 replaces the old rows; later pages append to them.
        if (currentPage == 1) {
            searchAdapter.clearData();
            srlReferesh.finishRefresh();
        } else {
            srlReferesh.finishLoadMore();
        }

        List<SearchDataBean.ItemsBean> items = searchDataBean.getItems();
        if (items == null || items.size() == 0) {
            // An empty page does not count, so the next load-more retries it
            if (currentPage > 1) {
                currentPage--;
            }
        }
        searchAdapter.addData(items);
        searchAdapter.notifyDataSetChanged();
        // Any result, even an empty one, hides the tag panel and shows the result list.
        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
    }

    /**
     * Value combined by the zip in initData; the constructor reads hots and shops from
     * hotSearchData, so it must not be null.
     */
    public static class SearchData {
        public List<String> hotList;
        public List<SearchHistory> historyList;
        public List<HotSearchData.ShopInfo> shops;

        public SearchData(HotSearchData hotSearchData, List<SearchHistory> historyList) {
            this.hotList = hotSearchData.getHots();
            this.historyList = historyList;
            this.shops = hotSearchData.getShops();
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Deletes every history row, then reloads; the empty result hides the history section.
            case R.id.iv_clean:
                DataSupport.deleteAll(SearchHistory.class);
                updateHistorySearchData();
                break;
        }
    }
}
