/*
 * Runs the shop page from one shop detail answer. onCreate reads the extras, sets up a one-page
 * pager holding SuperMarketFragment and requests the shop. onShopDetail then rebuilds goodsList
 * and the fill-up list, binds the header and hands the shop to the fragment; only on the first
 * load does it apply ORDER_AGAIN and PRODUCT_ID. updateCommodity reads the cart totals through
 * ShopCarOperator, and bindShopCarInfo turns them into the cart bar, the checkout or tip button
 * and the pickup button. The cart and fill-up sheets share the isShowShopCart, isShowCou and
 * isExpand flags, which decide which bottom views are hidden.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.fragment.SuperMarketFragment;
import com.dorronor.waimai.fragment.SuperMarketFragmentKt;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.widget.HeadBehavior;
import com.dorronor.waimai.widget.MaxLineFlowLayoutNew;
import com.dorronor.waimai.widget.MyLiveEnterView;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * A takeaway shop: its header (name, state, delivery terms, announcement, activities, coupon and
 * red packet rows), the menu (SuperMarketFragment in the goods tab) and the cart bar with the cart
 * and fill-up ("凑一凑") sheets. The shop comes from "client/waimai/shop/detail". Extras: SHOP_ID
 * (the shop, also what OrderDetailsActivity puts under "TYPE"), PRODUCT_ID (a product to open once
 * the shop is loaded), ORDER_AGAIN (the products of an order to put back in the cart) and
 * INTENT_PARAM_ORDERING_PERSON_INFO (the person of a multi-person order). The views are bound by
 * the checked-in ShopActivity_ViewBinding.
 */
public class ShopActivity extends AppCompatActivity implements OnShopCarInfoChangeListener {

    public static final String SHOP_ID = "TYPE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String ORDER_AGAIN = "ORDER_AGAIN";
    /**
     * Posted by updateCommodity(true) so the menu lists redraw their counts. This activity also
     * receives the event and answers with updateCommodity(false), which posts nothing, so the
     * event cannot loop.
     */
    public static final String REFRESH_COMMODITY = "REFRESH_COMMODITY";
    public static final String INTENT_PARAM_ORDERING_PERSON_INFO = "orderingPersonInfo";
    /** SuperMarketFragment starts the product page through the activity with this code. */
    public static final int REQUEST_CODE_DETAIL = 19;
    /**
     * Matched in onActivityResult: a cancel on the multi-person page refreshes the cart, and a
     * coupon got on the shop card reloads the shop.
     */
    public static final int REQUEST_CODE_MULTI_PERSON_ORDERING = 20;
    public static final int REQUEST_CODE_SHOP_CARD = 21;

    /** Product ids of the shop's "hot" category, for SaveCommodityUtils. */
    private static List<String> hotComm = new ArrayList<>();

    ImageView ivShopLogo;
    Toolbar toolbar;
    TabLayout toolbarTab;
    ViewPager mainVpContainer;
    CoordinatorLayout rootLayout;
    ImageView imgCart;
    TextView tvCount;
    RelativeLayout rlShopCart;
    TextView tvCost;
    TextView tvTips;
    TextView tvSubmit;
    LinearLayout llBottom;
    LinearLayout rlBottom;
    CardView cvJiesuanBar;
    ViewGroup anim_mask_layout;
    BottomSheetLayout shopCartLayout;
    BottomSheetLayout minatoLayout;
    BottomSheetLayout formatLayout;
    FrameLayout contentLayout;
    MultipleStatusView statusView;
    ImageView ivMore;
    TextView tvSelected;
    TextView tvOldCost;
    TextView tvZiti;
    TextView tvBottomTip;
    TextView tvDeliverPrice;
    TextView tvPindan;
    TextView tvCouponPrice;
    TextView tvCouponsInfo;
    TextView tvGetCoupon;
    ConstraintLayout clCoupons;
    ConstraintLayout clRedPacket;
    TextView tvRedPacketPrice;
    TextView tvHongbaoLingqu;
    TextView tvRedPacketInfo;
    ImageView ivHeaderBg;
    TextView tvShopName;
    TextView tvShopStatus;
    TextView tvAnnouncement;
    TextView tvDeliveryInfo;
    TextView tvActivityTag;
    TextView tvActivityCount;
    TextView tvActivityInfo;
    ConstraintLayout clActivities;
    LinearLayout llActivityTagContainer;
    TextView tvActivityCount2;
    ConstraintLayout clYouhui;
    TextView tvDeliveryTime;
    ConstraintLayout clDeliveryInfo;
    TextView tvAnnouncementDetail;
    ConstraintLayout clAnnouncement;
    NestedScrollView nsvDetail;
    FrameLayout head;
    FrameLayout fmBehavior;
    View vForegroundLayer;
    FrameLayout fmBottomArrow;
    TextView tvTitle;
    MaxLineFlowLayoutNew mMaxLineActivitys;
    MyLiveEnterView mLiveingView;
    MyLiveEnterView mLiveReplayView;
    MyOrderDetailHeadLinearLayout mLlHuodongCard;

    /** All products of the shop (each once), for the fill-up list and the ad and product pages. */
    public ArrayList<Goods> goodsList = new ArrayList<>();
    /** A supermarket-style shop (its first category comes in groups); it has no fill-up list. */
    public boolean isMarketType;
    /**
     * Set when one sheet is closed to make room for the other; cleared whenever a sheet reaches
     * HIDDEN.
     */
    boolean isHindeCou;

    private String shopId;
    private ShopDetail shopDetail;
    private OrderingPersonBean orderingPersonBean;
    private SuperMarketFragment superMarketFragment;
    /**
     * Set on the first hand-over and never cleared, so later shop reloads do not reach the
     * fragment through giveShopToFragment.
     */
    private boolean fragmentHasShop;
    /** Recreated from a saved state: ORDER_AGAIN and PRODUCT_ID were already handled. */
    private boolean restored;
    /**
     * Formats every price shown on the page.
     */
    private NumberFormat nf;
    /**
     * Cart totals copied from ShopCarInfo on each updateCommodity: the product amount, the package
     * price and the discount. The shown cost is the first two summed, minus the discount.
     */
    private double totalAmount;
    private double pagePrice;
    private double discountAmount;
    /**
     * Number of items in the cart, shown on the badge.
     */
    private int comCount;
    /**
     * Replaced, not changed in place, by each updateCommodity; the cart sheet's adapter is handed
     * the new list every time.
     */
    private List<Commodity> allCommodity = new ArrayList<>();
    /**
     * isShowShopCart and isShowCou are true while the cart or the fill-up sheet is open. isExpand
     * remembers an EXPANDED state, so the PEEKED that follows is read as a collapse rather than an
     * opening. needCou lets the bottom tip open the fill-up sheet.
     */
    private boolean isShowShopCart, isShowCou, isExpand, needCou;
    /**
     * The sheet views are made on first use and reused after that.
     */
    private View shopCartView;
    private View minatoSheet;
    private ImageView coucou;
    private TextView tvPagePrice;
    private ShopCarListAdapter shopCarListAdapter;
    private MinatoAdapter minatoAdapter;
    private BottomSheetLayout.OnSheetStateChangeListener shopCarListener, couyicouListener;
    /**
     * The same list object is handed to MinatoAdapter, so it is cleared and refilled but never
     * replaced.
     */
    private final ArrayList<Goods> couGoodsList = new ArrayList<>();
    /**
     * The fill-up list used when no gap is known: products priced at least half the minimum order.
     */
    private ArrayList<Goods> defaultCouYiCouData = new ArrayList<>();

    /**
     * Opens the shop and then, once the shop has loaded for the first time, the product page of
     * productId.
     */
    public static Intent buildSelectProductIntent(Context context, String shopId, String productId) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        intent.putExtra(PRODUCT_ID, productId);
        return intent;
    }

    /**
     * A null or id-less person is the ordinary single-person cart.
     */
    public static Intent buildMultiPersonOrderingIntent(Context context, String shopId, OrderingPersonBean orderingPersonBean) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean);
        return intent;
    }

    public static List<String> getHotComm() {
        return hotComm;
    }

    /**
     * The products that close a gap of chajia in one add: products without specs, in stock and
     * priced at least chajia, cheapest first.
     */
    public static ArrayList<Goods> initCouYiCouData(List<Goods> goods, double chajia) {
        ArrayList<Goods> list = new ArrayList<>();
        // A null product list gives an empty result.
        if (goods == null) {
            return list;
        }
        for (Goods item : goods) {
            // Worked example: with chajia 5 and products at "3", "8" and "6", all without specs
            // and in stock, the result is [6, 8]. A spec product or one with sale_sku 0 is never
            // taken.
            if (!"1".equals(item.is_spec) && item.sale_sku > 0 && Utils.parseDouble(item.price) >= chajia) {
                list.add(item);
            }
        }
        // The sort is ascending, so the cheapest product that closes the gap comes first.
        Collections.sort(list, (o1, o2) -> Double.compare(Utils.parseDouble(o1.price), Utils.parseDouble(o2.price)));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        // The binding gives the coupon row no click: like cl_red_packet it opens the shop card.
        clCoupons.setOnClickListener(this::onBindClick);
        // Paired with the unregister in onDestroy; this activity also receives its own
        // REFRESH_COMMODITY posts.
        EventBus.getDefault().register(this);
        nf = NumberFormatUtils.getInstance();
        shopId = getIntent().getStringExtra(SHOP_ID);
        orderingPersonBean = (OrderingPersonBean) getIntent().getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO);
        // A missing person becomes an empty bean, so later calls on orderingPersonBean need no
        // null check, and the bean stands for the single-person cart.
        if (orderingPersonBean == null) {
            orderingPersonBean = new OrderingPersonBean();
        }
        // Read in onShopDetail to skip the one-time extras after a restart.
        restored = savedInstanceState != null;
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the shown page reach the resumed state;
        // with one page, that is always the menu.
        mainVpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager holds no fragment for the page; otherwise
                // instantiateItem returns the one it kept.
                return SuperMarketFragment.Companion.newInstance(orderingPersonBean);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The fragment may also be one the fragment manager kept from before a restart.
                superMarketFragment = (SuperMarketFragment) super.instantiateItem(container, position);
                // This may run before the shop has arrived; it then returns, and onShopDetail
                // hands the shop over instead.
                giveShopToFragment();
                return superMarketFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "商品";
            }
        });
        toolbarTab.setupWithViewPager(mainVpContainer);
        // A retry sends the same request again.
        statusView.setOnRetryClickListener(v -> requestShopDetail());
        requestShopDetail();
    }

    private void requestShopDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shopId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/shop/detail", jsonObject.toString(), true, new OnRequestSuccess<BaseResponse<ShopDetail>>() {
            @Override
            public void onSuccess(String url, BaseResponse<ShopDetail> data) {
                // An answer without data shows the empty state, and a failure shows the error
                // state, whose retry is wired up in onCreate.
                if (data.getData() == null) {
                    statusView.showEmpty();
                    return;
                }
                statusView.showContent();
                onShopDetail(data.getData());
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                statusView.showError();
            }
        });
    }

    private void onShopDetail(ShopDetail detail) {
        // firstLoad is false on reloads after a retry or after a coupon was got.
        boolean firstLoad = shopDetail == null;
        shopDetail = detail;
        // A non-empty firstgroup_items marks a market-type shop, which turns the fill-up features
        // off.
        isMarketType = detail.firstgroup_items != null && !detail.firstgroup_items.isEmpty();
        SaveCommodityUtils.addShopInfo(detail);
        initGoods(detail);
        // Half the minimum order, e.g. min_amount "20" keeps products priced 10 or more.
        defaultCouYiCouData = initCouYiCouData(goodsList, Utils.parseDouble(detail.min_amount) / 2);
        // Cleared and refilled in place, because MinatoAdapter holds this list.
        couGoodsList.clear();
        couGoodsList.addAll(defaultCouYiCouData);
        bindShopHeader(detail);
        giveShopToFragment();
        // Reloads and restored activities only refresh the cart. The extras were applied before,
        // and applying them again would re-add the order's products and reopen the product page.
        if (!firstLoad || restored) {
            updateCommodity(true);
            return;
        }
        // The cart is filled before updateCommodity, so the first cart bar already counts the
        // re-added products.
        ArrayList<ProductModle> orderAgain = (ArrayList<ProductModle>) getIntent().getSerializableExtra(ORDER_AGAIN);
        if (orderAgain != null) {
            addOrderAgain(orderAgain);
        }
        updateCommodity(true);
        String productId = getIntent().getStringExtra(PRODUCT_ID);
        if (!TextUtils.isEmpty(productId)) {
            Goods goods = findGoods(productId);
            // A product id that is not in this shop opens nothing.
            if (goods != null) {
                startActivityForResult(ShopDetailActivity.buildIntent(this, shopDetail, goodsList, goods, orderingPersonBean, isMarketType), REQUEST_CODE_DETAIL);
            }
        }
    }

    /**
     * The shop's products from its categories, each once; the "hot" category's ids go to hotComm.
     */
    private void initGoods(ShopDetail detail) {
        goodsList.clear();
        // A new list, not a cleared one, so a list taken earlier through getHotComm keeps the
        // previous ids.
        hotComm = new ArrayList<>();
        if (detail.items != null) {
            for (ShopDetail.ItemsEntity cate : detail.items) {
                if (cate.products == null) {
                    continue;
                }
                for (Data_WaiMai_ShopDetail.DetailEntity product : cate.products) {
                    // Hot ids are collected before the duplicate check, so a product repeated in
                    // the hot category is still marked hot.
                    if ("hot".equals(cate.cate_id)) {
                        hotComm.add(product.product_id);
                    }
                    // A product listed in several categories is converted once, with the title of
                    // the first category it appears in.
                    if (findGoods(product.product_id) == null) {
                        Goods goods = SuperMarketFragmentKt.convertProductForMarket(product, cate.title, detail.title);
                        goods.setDiffprice(product.diffprice);
                        goods.setSales(product.sales);
                        goods.setGood(product.good);
                        goodsList.add(goods);
                    }
                }
            }
        }
        // Api.GOOD_LIST refers to this same list, so it follows later clears and additions.
        Api.GOOD_LIST = goodsList;
    }

    /**
     * Linear search by product id; returns the first match, or null.
     */
    private Goods findGoods(String productId) {
        for (Goods goods : goodsList) {
            if (goods.getProductId().equals(productId)) {
                return goods;
            }
        }
        return null;
    }

    /**
     * Puts an earlier order's products back in the cart, each at its ordered count, as products
     * without a spec (SaveCommodityUtils.addAgainCommodity skips what has changed since).
     */
    private void addOrderAgain(List<ProductModle> products) {
        for (ProductModle product : products) {
            String productId = product.getProduct_id();
            // Ordered ids may carry a spec after a colon: "123:45" becomes "123", and the product
            // is re-added under "123:0" with spec "0".
            if (productId != null && productId.contains(":")) {
                productId = productId.substring(0, productId.indexOf(':'));
            }
            Goods source = findGoods(productId);
            // A product no longer in the shop is announced as 已下架 and skipped; the remaining
            // products are still added.
            if (source == null) {
                ToastUtil.show(product.getProduct_name() + "已下架");
                continue;
            }
            Goods goods = new Goods();
            goods.setProductId(productId);
            goods.setProduct_id(productId + ":0");
            goods.setSpec_id("0");
            goods.setIs_spec("0");
            // Only the count comes from the old order; the other fields come from the current
            // product, so names and prices follow the shop as it is now.
            goods.count = Utils.parseInt(product.getProduct_number());
            goods.setSale_sku(source.sale_sku);
            goods.setShop_id(shopId);
            goods.setName(source.name);
            goods.setPagePrice(source.pagePrice);
            goods.setIs_must(source.getIs_must());
            goods.setIs_half(source.getIs_half());
            goods.setCate_id(source.getCate_id());
            goods.setCat_id(source.getCat_id());
            goods.productsEntity = source.productsEntity;
            // Added to the cart of this page's person.
            SaveCommodityUtils.addAgainCommodity(goods, "", goods.name, orderingPersonBean.getOrderingPersonId());
        }
    }

    /**
     * Can run on every load, because the activity views are cleared before they are refilled.
     */
    private void bindShopHeader(ShopDetail detail) {
        tvTitle.setText(detail.title);
        tvShopName.setText(detail.title);
        tvShopStatus.setText(isOpen() ? "营业中" : getString(R.string.已打烊));
        // Example: min_amount "20", freight "3" and pei_time "30" give the 起送价 text for 20, then "
        // | 配送" with the formatted freight, then " | 30分钟". Without pei_time the last part is
        // dropped.
        tvDeliveryInfo.setText(getString(R.string.起送价, nf.format(Utils.parseDouble(detail.min_amount)))
                + " | 配送" + nf.format(Utils.parseDouble(detail.freight))
                + (TextUtils.isEmpty(detail.pei_time) ? "" : " | " + detail.pei_time + "分钟"));
        tvDeliverPrice.setText("配送费" + nf.format(Utils.parseDouble(detail.freight)));
        StringBuilder times = new StringBuilder();
        if (detail.ps_time != null) {
            for (ShopDetail.YyPeitimeEntity time : detail.ps_time) {
                // Slots are joined with commas, e.g. 09:00-12:00,17:00-21:00.
                times.append(times.length() > 0 ? "," : "").append(time.stime).append("-").append(time.ltime);
            }
        }
        tvDeliveryTime.setText("配送时间：" + times);
        // A null announcement shows only the prefix.
        tvAnnouncement.setText("公告：" + (detail.delcare == null ? "" : detail.delcare));
        tvAnnouncementDetail.setText(detail.delcare);

        List<ShopDetail.HuodongEntity> huodong = detail.huodong;
        mMaxLineActivitys.removeAllViews();
        llActivityTagContainer.removeAllViews();
        // With no activities the row is hidden and the second count is blanked.
        if (huodong == null || huodong.isEmpty()) {
            clActivities.setVisibility(View.GONE);
            tvActivityCount2.setText("");
        } else {
            clActivities.setVisibility(View.VISIBLE);
            // The summary row shows the first activity; every activity also gets a tag in the flow
            // layout and a line in the detail list.
            tvActivityTag.setText(huodong.get(0).word);
            tvActivityInfo.setText(huodong.get(0).title);
            tvActivityCount.setText(huodong.size() + "个活动");
            tvActivityCount2.setText(huodong.size() + "个活动");
            for (ShopDetail.HuodongEntity entity : huodong) {
                TextView tag = new TextView(this);
                tag.setText(entity.title);
                tag.setTextSize(11);
                tag.setPadding(8, 2, 8, 2);
                mMaxLineActivitys.addView(tag);
                TextView line = new TextView(this);
                line.setText(entity.word + " " + entity.title);
                line.setTextSize(12);
                llActivityTagContainer.addView(line);
            }
        }

        ShopDetail.ShopCouponEntity coupon = detail.shop_coupon;
        if (coupon != null && !TextUtils.isEmpty(coupon.title)) {
            clCoupons.setVisibility(View.VISIBLE);
            tvCouponsInfo.setText(coupon.title);
            // Only the first coupon item's amount is shown; with no items the price stays blank.
            tvCouponPrice.setText(coupon.items != null && !coupon.items.isEmpty() ? "¥" + coupon.items.get(0).amount : "");
        } else {
            clCoupons.setVisibility(View.GONE);
        }
        ShopDetail.ShopRedPacketBean hongbao = detail.member_hongbao;
        if (hongbao != null && !TextUtils.isEmpty(hongbao.title)) {
            clRedPacket.setVisibility(View.VISIBLE);
            tvRedPacketPrice.setText("¥" + hongbao.hongbao_amount);
            tvRedPacketInfo.setText(hongbao.title);
            // Status "1" marks the packet as already claimed; any other value offers to claim it.
            tvHongbaoLingqu.setText("1".equals(hongbao.status) ? "已领取" : "领取");
        } else {
            clRedPacket.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the first loaded shop to the menu fragment once both exist. The fragment takes it when
     * its views are made (onActivityCreated, before onStart), and only once: setData adds to its
     * lists.
     */
    private void giveShopToFragment() {
        if (superMarketFragment == null || shopDetail == null || fragmentHasShop) {
            return;
        }
        fragmentHasShop = true;
        // Copied to locals, so the observer hands over this call's fragment and shop whatever the
        // fields hold later.
        SuperMarketFragment fragment = superMarketFragment;
        ShopDetail detail = shopDetail;
        // An observer added to a fragment that has already started still receives ON_START at
        // once, because the lifecycle registry replays the states up to the current one.
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed on its first ON_START, so the shop is given only once even if the
                    // fragment starts again.
                    source.getLifecycle().removeObserver(this);
                    fragment.setData(detail);
                }
            }
        });
    }

    private boolean isOpen() {
        // The shop counts as open only when both status flags are "1"; any other value reads as
        // closed.
        return "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
    }

    /**
     * Called by SuperMarketFragment when a category is picked: the header closes so the menu
     * fills the screen.
     */
    public void closeAppBar() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) fmBehavior.getLayoutParams()).getBehavior();
        // Only a header that has been laid out can be closed; a zero height leaves it as it is.
        if (behavior instanceof HeadBehavior && fmBehavior.getHeight() > 0) {
            ((HeadBehavior) behavior).switchToCloseState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed elsewhere (an order placed, a cart cleared).
        updateCommodity(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (REFRESH_COMMODITY.equals(event.message)) {
            // Passes false because this is the activity's own refresh arriving, and posting again
            // would repeat it.
            updateCommodity(false);
        }
    }

    public void onBindClick(View view) {
        // Every button waits for the shop; before it loads, a tap does nothing.
        if (shopDetail == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_bottom:
                if (minatoLayout.isSheetShowing()) {
                    // The fill-up sheet closes first, so at most one sheet is open at a time.
                    minatoLayout.dismissSheet();
                    isHindeCou = true;
                }
                showShopCart();
                break;
            case R.id.tvSubmit:
                // Without a token the user is sent to log in, and no order page opens.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                // The fourth argument is 0 here and 1 for the pickup button; isStartingPrice tells
                // whether the minimum has been reached.
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                break;
            case R.id.tv_ziti:
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                break;
            case R.id.tv_selected:
                selected();
                break;
            case R.id.tv_bottom_tip:
                // The tip opens the fill-up sheet only while needCou holds.
                if (needCou) {
                    showMinato();
                }
                break;
            case R.id.iv_coucou:
                showMinato();
                break;
            case R.id.cl_coupons:
            case R.id.iv_more:
            case R.id.cl_red_packet:
                // The coupon row, the more icon and the red packet row all open the same card
                // page; a coupon got there reloads the shop in onActivityResult.
                Intent intent = new Intent(this, ShopActivityCardActivity.class);
                intent.putExtra("shop_detail", shopDetail);
                startActivityForResult(intent, REQUEST_CODE_SHOP_CARD);
                break;
        }
    }

    /**
     * Multi-person ordering: hands this person back to MultiPersonOrderingActivity.
     */
    private void selected() {
        // Any open sheet is closed before the result is set and the page finishes.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (minatoLayout.isSheetShowing()) {
            minatoLayout.dismissSheet();
        }
        Intent intent = new Intent();
        intent.putExtra("orderingPerson", orderingPersonBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showShopCart() {
        // The listener is added only once, on the first opening.
        if (shopCarListener == null) {
            shopCarListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowShopCart = false;
                    // Market and multi-person carts never hid the bottom views, so there is
                    // nothing to restore.
                    if (ignoreCouSetting()) return;
                    isHindeCou = false;
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    isShowShopCart = true;
                    // A PEEKED that comes right after EXPANDED is the sheet collapsing, so the
                    // opening work is skipped.
                    if (!isExpand) {
                        tvPagePrice.setText(nf.format(pagePrice));
                        if (ignoreCouSetting()) return;
                        // The fill-up icon shows only when isShowCouCou returns false.
                        coucou.setVisibility(isShowCouCou() ? View.GONE : View.VISIBLE);
                        shouldHideBottomView(true);
                    }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
            shopCartLayout.addOnSheetStateChangeListener(shopCarListener);
        }
        if (shopCartView == null) {
            shopCartView = createShopCartView();
        }
        // A second tap closes the open sheet; an empty cart opens no sheet.
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (allCommodity.size() > 0) {
            shopCartLayout.showWithSheetView(shopCartView);
        }
    }

    private View createShopCartView() {
        // Inflated against the window's decor view without attaching it, so its layout params are
        // resolved while the sheet layout adds it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shopcart_sheet2, (ViewGroup) getWindow().getDecorView(), false);
        RecyclerView rvSelected = view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        rvSelected.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
        tvPagePrice = view.findViewById(R.id.tv_pageprice);
        tvPagePrice.setText(nf.format(pagePrice));
        coucou = view.findViewById(R.id.iv_coucou);
        // Clearing asks for confirmation first; ClearCartClickListener is given this activity.
        view.findViewById(R.id.clear).setOnClickListener(v -> new CallDialog(ShopActivity.this)
                .setMessage(getString(R.string.是否清空已选商品))
                .setNegativeButton(getString(R.string.取消), null)
                .setPositiveButton(getString(R.string.清空), new ClearCartClickListener(ShopActivity.this))
                .show());
        coucou.setOnClickListener(v -> {
            // Switches sheets: the cart closes and the fill-up sheet opens.
            isHindeCou = true;
            shopCartLayout.dismissSheet();
            showMinato();
        });
        View multiPerson = view.findViewById(R.id.fl_mutil_person_ordering);
        multiPerson.setOnClickListener(v -> {
            // Only these shop fields go to MultiPersonOrderingActivity; a cancel there comes back
            // under REQUEST_CODE_MULTI_PERSON_ORDERING and refreshes the cart.
            ShopInfo shopInfo = new ShopInfo();
            shopInfo.shopId = shopDetail.shop_id;
            shopInfo.peiType = shopDetail.pei_type;
            shopInfo.minAmount = shopDetail.min_amount;
            shopInfo.isMust = shopDetail.have_must;
            shopInfo.canZeroZiti = shopDetail.can_zero_ziti;
            shopInfo.isOpen = isOpen();
            shopCartLayout.dismissSheet();
            startActivityForResult(MultiPersonOrderingActivity.buildIntent(ShopActivity.this, shopInfo), REQUEST_CODE_MULTI_PERSON_ORDERING);
        });
        // A person who is already inside a multi-person order cannot start another one.
        if (orderingPersonBean.isMutiPersonOrdering()) {
            multiPerson.setVisibility(View.GONE);
        }
        shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
        // The adapter starts from the current cart; bindShopCarInfo hands it each new list.
        shopCarListAdapter.setData(allCommodity);
        shopCarListAdapter.setTotalPackagePrice(pagePrice);
        rvSelected.setAdapter(shopCarListAdapter);
        return view;
    }

    void showMinato() {
        if (couyicouListener == null) {
            couyicouListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    isShowCou = false;
                    isHindeCou = false;
                    shouldHideBottomView(false);
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    if (!isExpand) {
                        isShowCou = true;
                        shouldHideBottomView(true);
                    }
                    isExpand = false;
                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
            minatoLayout.addOnSheetStateChangeListener(couyicouListener);
        }
        // The listener is in place even when no sheet opens: with no fill-up products only the
        // cou_tip toast shows.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(R.string.cou_tip);
            return;
        }
        if (minatoSheet == null) {
            minatoSheet = LayoutInflater.from(this).inflate(R.layout.layout_minato_sheet, (ViewGroup) getWindow().getDecorView(), false);
            RecyclerView rvMinato = minatoSheet.findViewById(R.id.rv_minato);
            rvMinato.setLayoutManager(new LinearLayoutManager(this));
            rvMinato.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
            // The adapter is bound once to couGoodsList; updateCouData changes that list and
            // notifies the adapter.
            minatoAdapter = new MinatoAdapter(this, couGoodsList, null);
            rvMinato.setAdapter(minatoAdapter);
        }
        // A second call closes the open fill-up sheet.
        if (minatoLayout.isSheetShowing()) {
            minatoLayout.dismissSheet();
        } else {
            minatoLayout.showWithSheetView(minatoSheet);
        }
    }

    /**
     * Hiding keeps each view's visibility in its tag, showing restores it.
     */
    private void shouldHideBottomView(boolean shouldHide) {
        if (shouldHide) {
            // Example: if the pickup button is VISIBLE when a sheet opens, its tag holds VISIBLE
            // and closing the sheet restores it; a null tag restores GONE.
            tvZiti.setTag(tvZiti.getVisibility());
            tvBottomTip.setTag(tvBottomTip.getVisibility());
            tvZiti.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
        } else {
            Integer ziti = (Integer) tvZiti.getTag();
            Integer tip = (Integer) tvBottomTip.getTag();
            tvZiti.setVisibility(ziti == null ? View.GONE : ziti);
            tvBottomTip.setVisibility(tip == null ? View.GONE : tip);
        }
    }

    public void clearCart() {
        // Clears this person's cart in this shop, then redraws the cart bar and the menus.
        SaveCommodityUtils.clearShopCart(shopDetail.shop_id, orderingPersonBean);
        updateCommodity(true);
    }

    /**
     * Recomputes the cart bar from the stored cart. refreshGoods also tells the menu lists to
     * redraw their counts (REFRESH_COMMODITY).
     */
    public void updateCommodity(boolean refreshGoods) {
        // Before the shop has loaded there is nothing to compute; onShopDetail calls this again
        // once it has.
        if (shopDetail == null) {
            return;
        }
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            // Results that arrive after the activity has started finishing are dropped.
            if (isFinishing()) {
                return;
            }
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            allCommodity = shopCarInfo.getShopCarCommodities();
            discountAmount = shopCarInfo.getDiscountAmount();
            bindShopCarInfo();
            SpannableStringBuilder bottomTip = shopCarInfo.getBottomTip(this, this);
            // The tip stays hidden while a sheet is open; its text is set in either case.
            if (bottomTip == null || isShowShopCart || isShowCou) {
                tvBottomTip.setVisibility(View.GONE);
            } else {
                tvBottomTip.setVisibility(View.VISIBLE);
            }
            tvBottomTip.setText(bottomTip);
            // Only callers that pass true notify the menu lists; the activity's own event handler
            // passes false.
            if (refreshGoods) {
                EventBus.getDefault().post(new MessageEvent(REFRESH_COMMODITY));
            }
        });
    }

    /**
     * Example: a total of 30, a package price of 2 and a discount of 5 show 32 struck through and
     * 27 as the cost. Without a discount the struck price is hidden.
     */
    private void bindShopCarInfo() {
        tvOldCost.setVisibility(discountAmount <= 0 ? View.GONE : View.VISIBLE);
        if (discountAmount > 0) {
            SpannableString ss = new SpannableString(nf.format(totalAmount + pagePrice));
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOldCost.setText(ss);
        }
        tvCost.setText(nf.format(totalAmount + pagePrice - discountAmount));
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }
        // The badge is hidden when the cart has no items.
        tvCount.setVisibility(comCount < 1 ? View.GONE : View.VISIBLE);
        tvCount.setText(String.valueOf(comCount));
        updateShopCarButtonStatus();
        // The fill-up icon in an open cart sheet follows the new totals.
        if (!ignoreCouSetting() && isShowShopCart && coucou != null) {
            coucou.setVisibility(isShowCouCou() ? View.GONE : View.VISIBLE);
        }
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.setTotalPackagePrice(pagePrice);
            shopCarListAdapter.notifyDataSetChanged();
        }
        // A cart emptied while its sheet is open closes the sheet.
        if (shopCartLayout.isSheetShowing() && allCommodity.size() < 1) {
            shopCartLayout.dismissSheet();
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In multi-person ordering the fill-up icon stays hidden.
     */
    private boolean ignoreCouSetting() {
        // Market-type shops hide the icon as well, since they have no fill-up list.
        if (orderingPersonBean.isMutiPersonOrdering() || isMarketType) {
            if (coucou != null) {
                coucou.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Open: checkout once the minimum (package price included) is reached and the must-have
     * products are in the cart; otherwise the gap. Closed: "已打烊".
     */
    private void updateShopCarButtonStatus() {
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        // A closed shop shows only 已打烊, even in multi-person ordering, and offers no pickup.
        if (!isOpen()) {
            tvSubmit.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(R.string.已打烊);
            isShowZiTi(false);
            return;
        }
        // Multi-person ordering replaces checkout with the selected button.
        if (multiPersonOrdering()) return;
        judgeZiti();
        boolean mustMissing = "1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id);
        // Worked example with min_amount "20": products of 15 plus a package price of 2 make 17,
        // so the tip shows 差多少起送 with 3. Products of 18 reach the minimum, and checkout shows
        // unless a must-have product is missing.
        if (!mustMissing && totalAmount > 0 && totalAmount + pagePrice >= minAmount) {
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
            return;
        }
        tvSubmit.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        // When the minimum is reached but a must-have product is missing, the tip asks for it; an
        // empty cart shows the minimum itself.
        if (mustMissing && totalAmount > 0 && totalAmount + pagePrice >= minAmount) {
            tvTips.setText(R.string.请添加必点商品);
        } else if (totalAmount == 0 || minAmount <= totalAmount + pagePrice) {
            tvTips.setText(getString(R.string.起送价, nf.format(minAmount)));
        } else {
            tvTips.setText(getString(R.string.差多少起送, nf.format(minAmount - totalAmount - pagePrice)));
        }
    }

    private boolean multiPersonOrdering() {
        if (!orderingPersonBean.isMutiPersonOrdering()) return false;
        isShowZiTi(false);
        tvTips.setVisibility(View.GONE);
        tvSubmit.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
        // With an empty cart the selected button is greyed out and cannot be clicked.
        boolean hasCommodities = allCommodity != null && allCommodity.size() > 0;
        tvSelected.setClickable(hasCommodities);
        tvSelected.setBackgroundResource(hasCommodities ? R.color.color_FF725C : R.color.color_AAAAAA);
        return true;
    }

    /**
     * True hides the fill-up icon: no fill-up products, no minimum, the minimum already reached,
     * or less than half of it in the cart.
     */
    private boolean isShowCouCou() {
        if (couGoodsList.isEmpty()) {
            return true;
        }
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        // Example with min_amount "20": a cart of 8 is under half the minimum and a cart of 20
        // reaches it, so both hide the icon; a cart of 12 shows it.
        return minAmount == 0 || totalAmount + pagePrice >= minAmount || totalAmount + pagePrice < minAmount / 2;
    }

    private void isShowZiTi(boolean isShow) {
        tvZiti.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            // The cleared tag means a later shouldHideBottomView(false) keeps the pickup button
            // GONE instead of restoring an old VISIBLE.
            tvZiti.setTag(null);
        }
    }

    /**
     * Zero-yuan pickup: the shop allows it (can_zero_ziti "1"), the cart is not empty, the
     * must-have products are in it, and no sheet is open.
     */
    private void judgeZiti() {
        // have_must values other than "0" and "1" fail this check.
        boolean mustOk = "0".equals(shopDetail.have_must)
                || ("1".equals(shopDetail.have_must) && SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id));
        // Any open sheet hides pickup; the total includes the package price.
        isShowZiTi(mustOk && totalAmount + pagePrice > 0 && "1".equals(shopDetail.can_zero_ziti) && !isShowShopCart && !isShowCou);
    }

    private boolean isStartingPrice() {
        // The package price counts toward the minimum, as in updateShopCarButtonStatus.
        return totalAmount + pagePrice >= Utils.parseDouble(shopDetail.min_amount);
    }

    @Override
    public void showCouYiCou(boolean need) {
        // Market-type shops never turn this on.
        needCou = need && !isMarketType;
    }

    @Override
    public void updateCouData(double chajia) {
        if (isMarketType) {
            return;
        }
        couGoodsList.clear();
        // A negative chajia restores the default list; otherwise the list holds products priced at
        // least the gap, e.g. chajia 4.5 keeps products of 4.5 or more.
        couGoodsList.addAll(chajia < 0 ? defaultCouYiCouData : initCouYiCouData(goodsList, chajia));
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK && data != null && data.hasExtra("orderingPerson")) {
            // "选好了" on the product page of a multi-person order.
            selected();
        } else if (requestCode == REQUEST_CODE_MULTI_PERSON_ORDERING && resultCode == MultiPersonOrderingActivity.RESULT_CODE_CANCLE) {
            // Back from multi-person ordering with a cancel, the cart may have changed, so the
            // cart bar and menus redraw.
            updateCommodity(true);
        } else if (requestCode == REQUEST_CODE_SHOP_CARD && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("isGetCouponSuccess", false)) {
            // A coupon got on the card page reloads the shop; onShopDetail then takes its repeat
            // path and only refreshes the cart.
            requestShopDetail();
        }
    }

    /**
     * What MultiPersonOrderingActivity needs of the shop.
     */
    public static class ShopInfo implements Serializable {
        /**
         * Filled from the loaded shop by the cart sheet's multi-person button; isOpen holds the
         * result of isOpen at that moment.
         */
        public String shopId;
        public String peiType;
        public String minAmount;
        /** have_must: "1" when an order needs a must-have product. */
        public String isMust;
        public String canZeroZiti;
        public boolean isOpen;
    }
}
