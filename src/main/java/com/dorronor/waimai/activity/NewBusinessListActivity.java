/*
 * Shows a paged list of nearby shops that the user can narrow by category, sort order and filters.
 * onCreate binds the views, wires three popup windows and the refresh layout, fills the popups'
 * choices in initSort and loads the first page. Each change of category, sort or filter stores its
 * choice in the activity's fields, resets the page to 1 and calls requestNearbyBiz, which builds
 * the request from those fields and posts it on an IO thread. Results return on the main thread to
 * initNearbyBiz, which replaces or appends the adapter's rows depending on the page number.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.mall.widget.WaiMaiShopCategoryPopWin;
import com.dorronor.mall.widget.WaiMaiShopFilterPopWin;
import com.dorronor.mall.widget.WaiMaiShopSortPopWin;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.model.HomeShopItems;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class NewBusinessListActivity extends AppCompatActivity {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_nearby)
    RecyclerView rvNearby;
    @BindView(com.taihaomai.shb.R.id.empty)
    View empty;
    @BindView(R.id.tv_floating_all_categories)
    TextView tvFloatingAllCategories;
    @BindView(R.id.tv_floating_sort)
    TextView tvFloatingSort;
    @BindView(R.id.ll_floating_all_categories)
    LinearLayout llCategories;
    @BindView(R.id.ll_floating_sort)
    LinearLayout llSort;
    @BindView(R.id.ll_floating_filter)
    LinearLayout llFilter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Page sent to the server: starts at 1, raised by load-more, reset to 1 by pull-to-refresh and
     * by every popup choice, and lowered again when a load-more request fails.
     */
    private int mPage = 1;
    /**
     * Intent extra key for the category to preselect; if the extra is absent, getStringExtra
     * returns null and mCateId holds null instead of the empty default.
     */
    public static final String CATE_ID = "cate_id";
    private String mCateId = "";

    RvNearbyAdapter mNearbyAdapter;

    WaiMaiShopCategoryPopWin mAllCategoryPopWin;
    WaiMaiShopSortPopWin mSortPopWin;
    WaiMaiShopFilterPopWin mFilterPopWin;

    /**
     * Holds one of the keys set up in initSort, such as "juli", once the sort popup reports a
     * choice; stays empty until then.
     */
    private String mSort = "";

    /**
     * These four hold the strings the filter popup passes back; with the defaults, min "0" and an
     * empty max, the request carries average_price "0".
     */
    private String mDelivery = "";
    private String mCoupons = "";
    private String mFeatures = "";
    private String mMinePrice = "0";
    private String mMaxPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business_list);

        ButterKnife.bind(this);

        tvTitle.setText("商家列表");
        ivBack.setOnClickListener(v -> finish());

        mCateId = getIntent().getStringExtra(CATE_ID);

        // Rows from the next page are appended, because initNearbyBiz clears the adapter only when
        // the page is 1.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPage++;
            requestNearbyBiz();

        });

        // Old rows stay on screen until the response arrives; initNearbyBiz then clears them
        // because the page is back to 1.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            requestNearbyBiz();
        });

        mAllCategoryPopWin = new WaiMaiShopCategoryPopWin(this);
        // The list is cleared at once so rows from the old category never mix with the new results
        // while the request is in flight.
        mAllCategoryPopWin.setListener((title, cateId) -> {
            mCateId = cateId;
            mPage = 1;
            tvFloatingAllCategories.setText(title);
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });

        mSortPopWin = new WaiMaiShopSortPopWin(this);
        mSortPopWin.setListener((title, filter) -> {
            mSort = filter;
            mPage = 1;
            tvFloatingSort.setText(title);
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });

        mFilterPopWin = new WaiMaiShopFilterPopWin(this);
        // All five values arrive together, so a single filter change replaces every stored filter
        // field and the price range.
        mFilterPopWin.setListener((filterDeliveryList, filterCouponList, mFilterFeatureList, minePrice, maxPrice) -> {
            mDelivery = filterDeliveryList;
            mCoupons = filterCouponList;
            mFeatures = mFilterFeatureList;
            mMinePrice = minePrice;
            mMaxPrice = maxPrice;
            mPage = 1;
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });

        // Built after the listeners that call clear() on it; those listeners run only when a popup
        // choice is made, after onCreate has returned, so they see a non-null adapter.
        mNearbyAdapter = new RvNearbyAdapter(this, "short");

        rvNearby.setHasFixedSize(true);
        rvNearby.setNestedScrollingEnabled(false);
        rvNearby.setLayoutManager(new LinearLayoutManager(this));
        rvNearby.setAdapter(mNearbyAdapter);

        // Sets up the popup choices before the first request; the category list itself arrives
        // asynchronously.
        initSort();
        requestNearbyBiz();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the existing rows without refetching them.
        mNearbyAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the category tree from the server and fills the sort and filter popups with parallel
     * lists, where the title at index i is shown and the key at index i is sent to the server.
     */
    private void initSort() {
        HttpUtils.postUrlWithBaseResponse(this,
                "client/waimai/cate/index",
                "",
                false,
                new OnRequestSuccess<BaseResponse<HomeCategory>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<HomeCategory> data) {
                        super.onSuccess(url, data);
                        mAllCategoryPopWin.setPrimaryDataList(data.getData().getItems());
                        // Returns the matching category or null; the strip label changes only when
                        // the preselected id is found in the loaded list.
                        HomeCategory.CategoryBean categoryBean = mAllCategoryPopWin.setSelectedCateId(mCateId);
                        if (null != categoryBean) {
                            tvFloatingAllCategories.setText(categoryBean.getTitle());
                        }
                    }
                });

        // Both lists must keep the same order and length: picking the second title, distance,
        // yields the key "juli".
        List<String> sortTitle = new ArrayList<>();
        List<String> sortList = new ArrayList<>();

        sortTitle.add(getString(R.string.智能排序));
        sortTitle.add(getString(R.string.距离最近));
        sortTitle.add(getString(R.string.评分最高));
        sortTitle.add(getString(R.string.销量最高));
        sortTitle.add(getString(R.string.最早送达));
        sortTitle.add(getString(R.string.起送最低价));

        sortList.add("default");
        sortList.add("juli");
        sortList.add("score");
        sortList.add("sales");
        sortList.add("ptime");
        sortList.add("price");
        mSortPopWin.setSortTitle(sortTitle);
        mSortPopWin.setSortDataList(sortList);


        // Same title-to-key pairing for delivery modes; the popup combines the chosen keys into
        // mDelivery.
        List<String> deliveryTitle = new ArrayList<>();
        List<String> deliveryList = new ArrayList<>();
        deliveryTitle.add(getString(R.string.平台送));
        deliveryTitle.add(getString(R.string.商家送));
        deliveryTitle.add(getString(R.string.自提));

        deliveryList.add("roof_pei");
        deliveryList.add("shop_pei");
        deliveryList.add("is_ziti");
        mFilterPopWin.setFilterDeliveryTitle(deliveryTitle);
        mFilterPopWin.setFilterDelivery(deliveryList);


        // Coupon filters, paired by index exactly like the delivery lists.
        List<String> couponsTitle = new ArrayList<>();
        List<String> couponsList = new ArrayList<>();
        couponsTitle.add(getString(R.string.满减优惠));
        couponsTitle.add(getString(R.string.满返优惠));
        couponsTitle.add(getString(R.string.首单优惠));
        couponsTitle.add(getString(R.string.进店领券));

        couponsList.add("manjian");
        couponsList.add("manfan");
        couponsList.add("youhui_first");
        couponsList.add("coupon");
        mFilterPopWin.setFilterCouponsTitle(couponsTitle);
        mFilterPopWin.setFilterCoupons(couponsList);



        // Shop feature filters, five titles paired with five keys in the same order.
        List<String> bizFeatureTitle = new ArrayList<>();
        List<String> bizFeatureList = new ArrayList<>();
        bizFeatureTitle.add(getString(R.string.新店开业));
        bizFeatureTitle.add(getString(R.string.在线支付));
        bizFeatureTitle.add(getString(R.string.到店支付));
        bizFeatureTitle.add(getString(R.string.免费配送));
        bizFeatureTitle.add(getString(R.string.零元起送));

        bizFeatureList.add("is_new");
        bizFeatureList.add("online_pay");
        bizFeatureList.add("is_daofu");
        bizFeatureList.add("free_pei");
        bizFeatureList.add("zero_amount");
        mFilterPopWin.setFilterBizFeatureTitle(bizFeatureTitle);
        mFilterPopWin.setFilterBizFeature(bizFeatureList);

    }

    /**
     * Builds the JSON body from the current page, category, price range, sort and filters, and
     * posts it; results go to initNearbyBiz and both outcomes stop the refresh layout's spinners.
     */
    private void requestNearbyBiz() {
        try {
            JSONObject params = new JSONObject();

            params.put("index", "0");
            params.put("lng", Api.LON);
            params.put("lat", Api.LAT);
            params.put("cate_id", mCateId);
            params.put("page", mPage);
            // Example: min "10" and max "30" send "10-30"; min "10" with an empty max sends just
            // "10".
            String avg_price = mMinePrice;
            if (!TextUtils.isEmpty(mMaxPrice)) {
                avg_price += "-" + mMaxPrice;
            }
            params.put("average_price", avg_price);
            params.put("order", mSort);

            params.put("pei_filter", mDelivery);
            params.put("youhui_filter", mCoupons);
            params.put("feature_filter", mFeatures);

            Log.d("jyw", "筛选参数 == " + params.toString());

            // The raw response is converted into a typed BaseResponse, the network call runs on an
            // IO thread and every callback runs on the main thread, so the views can be touched
            // here.
            HttpUtils.postWithObserver("client/waimai/shop/shoplist", params.toString())
                    .map(new GsonConvertForRx<BaseResponse<HomeShopItems>>() {
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<HomeShopItems>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Reactive Streams delivers nothing until demand is requested, so all
                            // items are requested up front.
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onNext(BaseResponse<HomeShopItems> homeShopItemsBaseResponse) {
                            initNearbyBiz(homeShopItemsBaseResponse.getData());
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            Log.e("initNearby", "onError");
                            // Undoes the load-more increment: if page 3 fails, mPage returns to 2
                            // and the next load-more asks for page 3 again. Page 1 is never
                            // lowered.
                            if (mPage > 1) {
                                mPage--;
                            }
                            // Both are called because this request may have been started by either
                            // a refresh or a load-more gesture.
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.finishRefresh();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("initNearby", "successful");
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.finishRefresh();
                        }
                    });

        } catch (JSONException e) {
            // Reached only if building the JSON body fails; no request is sent in that case.
            Log.e("initNearbyBiz", e.getMessage() + "");
        }
    }

    /**
     * Replaces the rows on page 1 and appends them on later pages, then shows the empty view if
     * the list is empty.
     */
    private void initNearbyBiz(HomeShopItems homeShopItems) {
        Log.e("size", homeShopItems.getItems().size() + "");
        if (1 == mPage) {
            mNearbyAdapter.clear();
        }
        mNearbyAdapter.addItemDataList(homeShopItems.getItems());
        // Checks the whole list, not this page: a first page with zero shops shows the empty view
        // and a toast, while an empty later page leaves the existing rows and shows neither.
        if (mNearbyAdapter.getItemCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    private void clearAllCategory() {
        mCateId = "";
    }


    private void clearSort() {
        mSort = "";
    }

    private void clearFilter() {
        mDelivery = "";
        mCoupons = "";
        mFeatures = "";
    }


    /**
     * Opens the popup that matches the tapped strip item; the user's choice comes back through the
     * listeners set in onCreate.
     */
    @OnClick({R.id.ll_floating_all_categories, R.id.ll_floating_sort, R.id.ll_floating_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_floating_all_categories:
                XPopup.get(this)
                        .asCustom(mAllCategoryPopWin)
                        .atView(llCategories)
                        .show();
                break;
            case R.id.ll_floating_sort:
                XPopup.get(this)
                        .asCustom(mSortPopWin)
                        .atView(llCategories)
                        .show();
                break;
            case R.id.ll_floating_filter:
                XPopup.get(this)
                        .asCustom(mFilterPopWin)
                        .atView(llCategories)
                        .show();
                break;
        }
    }
}
