/*
 * Shows one advertised set of a shop's goods in a two-column grid under a banner image, with a
 * cart bar and two bottom sheets: one lists the cart and one lists cou goods. onCreate reads the
 * extras and the static goods list, wires the adapters, then calls updateCommodity and
 * requestData. requestData fills the grid from the server, while updateCommodity reads the cart
 * through ShopCarOperator and hands its totals to bindShopCarInfo, which redraws the bar, the
 * sheets and the grid. The cart and cou sheets share isExpand and the saved visibility tags of
 * tvZiti and tvBottomTip, so opening either sheet hides those two buttons and closing it restores
 * them. Cart changes arrive from adapter count events, EventBus REFRESH_GOODS messages and the
 * multi-person ordering result, and each one triggers updateCommodity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.adapter.WrapperHeaderFooterAdapter;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopAdAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.dialog.GuiGeDialog;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.ShopAdInfoBean;
import com.taihaomai.shb.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The activity itself is handed to getBottomTip in updateCommodity; showCouYiCou and updateCouData
 * at the end of the class are its OnShopCarInfoChangeListener callbacks.
 */
public class ShopAdActivity extends AppCompatActivity implements OnShopCarInfoChangeListener {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.statusview)
    MultipleStatusView statusview;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_view)
    RecyclerView contentView;
    @BindView(R.id.bottomFormatSheetLayout)
    BottomSheetLayout bottomFormatSheetLayout;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.bottomShopCartSheetLayout)
    BottomSheetLayout bottomShopCartSheetLayout;
    @BindView(R.id.imgCart)
    ImageView imgCart;
    @BindView(R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tv_old_cost)
    TextView tvOldCost;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.rl_shopCart)
    RelativeLayout rlShopCart;
    @BindView(R.id.minatoSheetLayout)
    BottomSheetLayout minatoSheetLayout;
    @BindView(R.id.iv_coucou)
    ImageView ivCoucou;
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(R.id.tv_ziti)
    TextView tvZiti;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Wraps shopAdAdapter to carry the banner header; this wrapper is what the RecyclerView holds,
     * so refreshes go through it.
     */
    private WrapperHeaderFooterAdapter adapter;
    public static final String SHOP_DETAIL = "SHOP_DETAIL";
    public static final String REFRESH_GOODS = "REFRESH_GOODS";
    public static final String SHOP_MINATO = "SHOP_MINATO";
    /**
     * The two request codes let onActivityResult tell a detail-screen result from a multi-person
     * ordering result.
     */
    public static final int REQUEST_CODE_DETAIL = 18;
    public static final int REQUEST_CODE_MULTI_PERSON_ORDERING = 20;
    public static final String INTENT_PARAM_MARKET_TYPE = "marketType";
    public static final String INTENT_PARAM_ADV_ID = "advId";
    public static final String INTENT_PARAM_ORDERING_PERSON_INFO = "orderingPersonInfo";
    private ShopAdAdapter shopAdAdapter;
    private ImageView headImage;
    private GuiGeDialog dialog;
    private NumberFormat nf;
    /**
     * Goods total of the cart without packaging; the checks against min_amount compare totalAmount
     * + pagePrice.
     */
    private double totalAmount;
    private int comCount;
    /**
     * Whether the cart sheet or the cou sheet is up. Both are set by the sheet listeners,
     * isShowCou is also set by showMinato, and judgeZiti and couEnable read them.
     */
    private boolean isShowShopCart, isShowCou;
    private RecyclerView rvSelected;
    private ShopCarListAdapter shopCarListAdapter;
    /**
     * Each listener is created lazily once and then re-added on later shows instead of being
     * rebuilt.
     */
    private BottomSheetLayout.OnSheetStateChangeListener shopCarListener, couyicouListener;
    private View shopCartView;
    private RecyclerView rvMinato;
    private double pagePrice;
    private TextView tvPagePrice;
    private View minatoSheet;
    private ImageView coucou;
    private MinatoAdapter minatoAdapter;
    private String canZeroZiti;
    /**
     * Set true when one sheet is dismissed so the other can open; the sheet listeners only reset
     * it to false.
     */
    private boolean isHindeCou;
    /**
     * The same list object is given to MinatoAdapter, so updateCouData changes it in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Goods> couGoodsList = new ArrayList<>();
    /**
     * Built once in onCreate from half of min_amount, and restored by updateCouData when the
     * difference it receives is negative.
     */
    private ArrayList<Goods> defaultCouYiCouData;
    private int currentPage = 1;
    /**
     * Null until the first ShopCarOperator callback in updateCommodity assigns it.
     */
    private List<Commodity> allCommodity;
    private double discountAmount;
    private ShopDetail shopDetail;
    /**
     * This list is static rather than carried in the intent. It is replaced by every buildIntent
     * call and set to null when an instance finishes, so it is shared by all instances of this
     * screen; a screen only recreated keeps it.
     */
    private static ArrayList<Goods> goodsList;
    private String advId;
    private boolean isMarketType;
    /**
     * Remembers that the last sheet state was EXPANDED, so the PEEKED that follows a drag back
     * down skips hiding the bottom buttons a second time; a second hide would store GONE as the
     * saved visibility and lose the real one.
     */
    private boolean isExpand;
    private OrderingPersonBean orderingPersonBean;

    /**
     * Puts the shop detail, market flag, advert id and ordering person into the intent, but copies
     * data into the static goodsList instead. A null or empty data gives an empty list, not null,
     * and the launched screen reads that list in onCreate.
     */
    public static Intent buildIntent(Context context, ShopDetail shopDetail, ArrayList<Goods> data, OrderingPersonBean orderingPersonBean, boolean isMarketType, String advId) {
        Intent intent = new Intent(context, ShopAdActivity.class);
        intent.putExtra(SHOP_DETAIL, shopDetail);
        intent.putExtra(INTENT_PARAM_MARKET_TYPE, isMarketType);
        intent.putExtra(INTENT_PARAM_ADV_ID, advId);
        goodsList = new ArrayList<>();
        if (null != data && data.size() > 0) {
            goodsList.addAll(data);
        }
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_ad);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isMarketType = intent.getBooleanExtra(INTENT_PARAM_MARKET_TYPE, false);
        shopDetail = (ShopDetail) intent.getSerializableExtra(SHOP_DETAIL);
        advId = intent.getStringExtra(INTENT_PARAM_ADV_ID);
        orderingPersonBean = (OrderingPersonBean) intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO);
        // Uses half of min_amount as the difference, e.g. min_amount "20" gives 10.0. min_amount
        // must parse as a double, or parseDouble throws here and in every later check.
        defaultCouYiCouData = ShopActivity.initCouYiCouData(goodsList, Double.parseDouble(shopDetail.min_amount) / 2);
        couGoodsList.addAll(defaultCouYiCouData);
        canZeroZiti = shopDetail.can_zero_ziti;
        backIv.setOnClickListener(v -> {
            finish();
        });
        nf = NumberFormatUtils.getInstance();
        dialog = new GuiGeDialog(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both spans and every other position takes one, so the first
                // item fills its row and the goods follow two per row.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        contentView.setLayoutManager(gridLayoutManager);
        shopAdAdapter = new ShopAdAdapter(this, orderingPersonBean);
        shopAdAdapter.setOnItemClickListener((position, itemData) -> {
            // Fast double taps are ignored so only one detail screen starts; it gets the whole
            // static goodsList plus the tapped item, and its result returns under
            // REQUEST_CODE_DETAIL.
            if (!Utils.isFastDoubleClick()) {
                Intent intent2 = ShopDetailActivity.buildIntent(this, shopDetail, goodsList, itemData, orderingPersonBean, isMarketType);
                startActivityForResult(intent2, REQUEST_CODE_DETAIL);
            }
        });

        shopAdAdapter.setOnItemEventListener((position, itemData, itemEvent) -> {
            switch (itemEvent.getEvent()) {
                // show the spec selection dialog
                case ShopAdAdapter.RecommendEvent.EVENT_SPECIFICATION:
                    // The spec dialog is created once in onCreate and reused, receiving the tapped
                    // item each time.
                    dialog.setData(itemData, orderingPersonBean);
                    dialog.show();
                    break;
                // cart content changed
                case ShopAdAdapter.RecommendEvent.EVENT_COUNT_MODIFY:
                    updateCommodity();
                    break;
            }
        });
        adapter = new WrapperHeaderFooterAdapter(shopAdAdapter);
        //添加Header
        headImage = new ImageView(this);
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Banner height is the screen width divided by 3.75, e.g. 1080 px wide gives 288 px high.
        float itemHeigth = getResources().getDisplayMetrics().widthPixels / 3.75f;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeigth);
        headImage.setLayoutParams(layoutParams);
        adapter.addHeader(1, headImage);
        contentView.setAdapter(adapter);
        // The cart bar is filled from the stored cart without depending on the advert request that
        // follows.
        updateCommodity();
        requestData();
    }

    /**
     * Posts shop_id and adv_id. A JSON error is only printed and the request still goes out with
     * whatever was put. On failure only the stack trace is printed and the grid keeps its header
     * alone.
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shopDetail.shop_id);
            jsonObject.put("adv_id", advId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/shop/adv", jsonObject.toString(), true, new OnRequestSuccess<BaseResponse<ShopAdInfoBean>>() {
            @Override
            public void onSuccess(String url, BaseResponse<ShopAdInfoBean> data) {
                super.onSuccess(url, data);
                ShopAdInfoBean adInfoBean = data.getData();
                Utils.LoadStrPicture(ShopAdActivity.this, adInfoBean.getPhoto(), headImage);
                titleTv.setText(adInfoBean.getTitle());
                // addData appends the converted goods, and the refresh goes to the wrapper because
                // it is the adapter set on the list.
                shopAdAdapter.addData(processShopAdData(adInfoBean.getItems()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Converts each server entry into a cart-ready Goods; a null or empty input returns an empty
     * list, so addData always receives a list.
     */
    private List<Goods> processShopAdData(List<Data_WaiMai_ShopDetail.DetailEntity> products) {
        List<Goods> shopAds = new ArrayList<>();
        if (products == null || products.isEmpty()) {
            return shopAds;
        }
        for (int j = 0; j < products.size(); j++) {
            Data_WaiMai_ShopDetail.DetailEntity detailEntity = products.get(j);
            Goods goods = new Goods(detailEntity, detailEntity.product_id, detailEntity.title, -1);
            goods.setIs_spec(detailEntity.is_spec);
            goods.setPrice(detailEntity.price);
            // The cart key is the product id plus spec "0", e.g. product 125 becomes "125:0";
            // productId keeps the raw id and spec_id matches the ":0" suffix.
            goods.setProduct_id(detailEntity.product_id + ":0");
            goods.setProductId(detailEntity.product_id);
            goods.setSale_sku(detailEntity.sale_sku);
            goods.setShop_id(detailEntity.shop_id);
            goods.setSpec_id("0");
            goods.setPagePrice(detailEntity.package_price);
            goods.setName(detailEntity.title);
            goods.setTitle(detailEntity.title);
            goods.setLogo(detailEntity.photo);
            goods.setTypeId(detailEntity.cate_str);
            goods.setIs_must(detailEntity.is_must);
            goods.setShop_name(shopDetail.title);
            goods.setIs_discount(detailEntity.is_discount);
            goods.setOldprice(detailEntity.oldprice);
            goods.setDiffprice(detailEntity.diffprice);
            goods.setSales(detailEntity.sales);
            goods.setGood(detailEntity.good);
            goods.setStart_selling(detailEntity.start_selling);
            goods.setIs_half(detailEntity.is_half);
            goods.setHalflabel(detailEntity.halflabel);
            goods.setChucan_time_label(detailEntity.chucan_time_label);
            shopAds.add(goods);
        }
        return shopAds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // isFinishing is true only when the screen closes for good, so the shared static list
        // survives a recreation but is dropped when the user leaves.
        if (isFinishing()) {
            goodsList = null;
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only REFRESH_GOODS re-reads the cart; any other message is ignored.
        if (event.message.equals(REFRESH_GOODS)) {
            updateCommodity();
        }
    }

    @OnClick({R.id.ll_bottom, R.id.rl_shopCart, R.id.tvSubmit, R.id.tvTips, R.id.tv_bottom_tip, R.id.tv_selected, R.id.tv_ziti})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bottom:
            case R.id.rl_shopCart:
                // Opening the cart from the bar first closes the cou sheet and marks isHindeCou,
                // so the two sheets are never up together.
                if (null != minatoSheetLayout && minatoSheetLayout.isSheetShowing()) {
                    minatoSheetLayout.dismissSheet();
                    isHindeCou = true;
                }
                showShopCart();
                break;
            case R.id.tvSubmit:
                // Submitting needs a login token; without one the login screen opens and nothing
                // else happens. The fourth argument is 0 here and 1 for tv_ziti, and the last
                // tells whether the minimum is reached.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                break;
            case R.id.tvTips:
                // Acts only when have_must is "1" and goods plus packaging reach min_amount, e.g.
                // min 20 with goods 18 and packaging 2 gives 20 ≥ 20, so HAVE_MUST is returned
                // with RESULT_OK and the screen closes; otherwise the tap does nothing.
                if ("1".equals(shopDetail.have_must)) {
                    if (totalAmount > 0 && (totalAmount + pagePrice) >= Double.parseDouble(shopDetail.min_amount)) {
                        Intent data = new Intent();
                        data.putExtra("HAVE_MUST", "HAVE_MUST");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            case R.id.tv_bottom_tip:
                showMinato();
                break;
            case R.id.tv_selected:
                selected();
                break;
            case R.id.tv_ziti:
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                break;
        }
    }

    /**
     * Closes whichever sheet is open, then returns orderingPersonBean as the result and finishes;
     * tv_selected is the button multiPersonOrdering shows.
     */
    private void selected() {
        if (bottomShopCartSheetLayout != null && bottomShopCartSheetLayout.isSheetShowing()) {
            bottomShopCartSheetLayout.dismissSheet();
        } else if (minatoSheetLayout != null && minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
        }
        Intent intent = new Intent();
        intent.putExtra("orderingPerson", orderingPersonBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showShopCart() {
        if (shopCarListener == null) {
            shopCarListener = state -> {
                // On HIDDEN the flag is cleared. In multi-person ordering handling stops after
                // coucou is hidden; otherwise the buttons saved on peek are restored.
                if (state == BottomSheetLayout.State.HIDDEN) {
                    //隐藏
                    isShowShopCart = false;
                    if (ignoreCouSetting()) return;
                    if (isHindeCou) {
                        isHindeCou = false;
                    }
                    shouldHideBottomView(false);

                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    //显示
                    if (couyicouListener != null) {
                        minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
                    }

                    isShowShopCart = true;

                    // isExpand false means the sheet has just opened rather than dropped from
                    // expanded; only then is the packaging price refreshed, coucou set (hidden
                    // when isShowCouCou is true) and the bottom buttons saved and hidden.
                    if (isExpand == false) {
                        dealWithPagePrice();
                        if (ignoreCouSetting()) return;

                        if (isShowCouCou()) {
                            coucou.setVisibility(View.GONE);
                        } else {
                            coucou.setVisibility(View.VISIBLE);
                        }
                        shouldHideBottomView(true);
                    }


                    isExpand = false;

                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
        }

        // The sheet view is inflated once and reused. A tap while it is showing closes it, and an
        // empty cart opens nothing; allCommodity must already be set by updateCommodity, since its
        // size is read here.
        if (shopCartView == null)
            shopCartView = showShopCartBottomSheet();
        if (bottomShopCartSheetLayout.isSheetShowing()) {
            bottomShopCartSheetLayout.dismissSheet();
        } else {
            if (allCommodity.size() == 0) {
                return;
            }
            bottomShopCartSheetLayout.showWithSheetView(shopCartView);
            bottomShopCartSheetLayout.addOnSheetStateChangeListener(shopCarListener);
        }
    }

    private View showShopCartBottomSheet() {
        // The decor view only supplies layout params; passing false keeps the view unattached so
        // showWithSheetView can add it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shopcart_sheet2, (ViewGroup) getWindow().getDecorView(), false);
        rvSelected = view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(this));
        rvSelected.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
        TextView tvClear = view.findViewById(R.id.clear);
        tvPagePrice = view.findViewById(R.id.tv_pageprice);
        tvPagePrice.setText(nf.format(pagePrice));
        coucou = view.findViewById(R.id.iv_coucou);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing asks for confirmation first; only the positive button calls clearCart,
                // which empties the stored cart and redraws through updateCommodity.
                new CallDialog(ShopAdActivity.this)
                        .setMessage(getString(R.string.是否清空已选商品))
                        .setNegativeButton(getString(R.string.取消), null)
                        .setPositiveButton(getString(R.string.清空), v1 -> {
                            ShopAdActivity.this.clearCart();
                        })
                        .show();

            }
        });
        coucou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomShopCartSheetLayout.dismissSheet();
                isHindeCou = true;
                showMinato();
            }
        });
        view.findViewById(R.id.fl_mutil_person_ordering).setOnClickListener(v -> {
            ShopActivity.ShopInfo shopInfo = new ShopActivity.ShopInfo();
            shopInfo.canZeroZiti = shopDetail.can_zero_ziti;
            shopInfo.isMust = shopDetail.have_must;
            shopInfo.minAmount = shopDetail.min_amount;
            shopInfo.shopId = shopDetail.shop_id;
            shopInfo.peiType = shopDetail.pei_type;
            // Open only when yysj_status and yy_status are both "1", the same test
            // updateShopCarButtonStatus uses.
            shopInfo.isOpen = "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
            Intent intent = MultiPersonOrderingActivity.buildIntent(ShopAdActivity.this, shopInfo);
            // The sheet is closed before the multi-person screen starts; its result is handled in
            // onActivityResult.
            bottomShopCartSheetLayout.dismissSheet();
            startActivityForResult(intent, REQUEST_CODE_MULTI_PERSON_ORDERING);
        });
        //判断是否为多人点餐
        if (orderingPersonBean.isMutiPersonOrdering()) {
            view.findViewById(R.id.fl_mutil_person_ordering).setVisibility(View.GONE);
        }
        // Starts with the current items and packaging price; bindShopCarInfo later replaces the
        // data and notifies on each cart change.
        shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
        shopCarListAdapter.setData(allCommodity);
        shopCarListAdapter.setTotalPackagePrice(pagePrice);
        rvSelected.setAdapter(shopCarListAdapter);
        return view;
    }

    /**
     * Hiding stores each view's current visibility in its tag, and restoring reads it back, with a
     * null tag restoring GONE. isShowZiTi(false) clears the tvZiti tag so a later restore keeps it
     * hidden. Calls must alternate hide then restore, because a second hide in a row would save
     * GONE.
     */
    private void shouldHideBottomView(boolean shouldHide) {
        if (shouldHide) {
            tvZiti.setTag(tvZiti.getVisibility());
            tvBottomTip.setTag(tvBottomTip.getVisibility());
            tvZiti.setVisibility(View.GONE);
            tvBottomTip.setVisibility(View.GONE);
        } else {
            Integer integer = (Integer) tvZiti.getTag();
            Integer integer1 = (Integer) tvBottomTip.getTag();
            tvZiti.setVisibility(integer == null ? View.GONE : integer);
            tvBottomTip.setVisibility(integer1 == null ? View.GONE : integer1);
        }
    }

    private void showMinato() {
        if (couyicouListener == null) {

            // Mirrors the cart listener but has no multi-person check and no coucou handling; on
            // PEEKED it re-adds the cart listener to the cart sheet.
            couyicouListener = state -> {
                if (state == BottomSheetLayout.State.HIDDEN) {
                    //隐藏
                    isShowCou = false;
                    if (isHindeCou) {
                        isHindeCou = false;
                    }
                    shouldHideBottomView(false);

                    isExpand = false;
                } else if (state == BottomSheetLayout.State.PEEKED) {
                    //显示
                    if (shopCarListener != null) {
                        bottomShopCartSheetLayout.addOnSheetStateChangeListener(shopCarListener);
                    }
                    if (isExpand == false) {
                        isShowCou = true;
                        shouldHideBottomView(true);
                    }

                    isExpand = false;

                } else if (state == BottomSheetLayout.State.EXPANDED) {
                    isExpand = true;
                }
            };
        }

        // With no cou goods the cou_tip toast is shown and no sheet opens.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(R.string.cou_tip);
            return;
        }
        if (minatoSheet == null)
            minatoSheet = creatMinatoView();
        // Toggles the sheet; isShowCou is set here directly as well as in the listener.
        if (minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
            isShowCou = false;
        } else {
            minatoSheetLayout.showWithSheetView(minatoSheet);
            isShowCou = true;
            minatoSheetLayout.addOnSheetStateChangeListener(couyicouListener);
        }
    }

    private View creatMinatoView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_minato_sheet, (ViewGroup) getWindow().getDecorView(), false);
        rvMinato = view.findViewById(R.id.rv_minato);
        rvMinato.setLayoutManager(new LinearLayoutManager(this));
        rvMinato.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
        // Receives couGoodsList itself, which is why updateCouData only needs a notify.
        minatoAdapter = new MinatoAdapter(this, couGoodsList, null);
        rvMinato.setAdapter(minatoAdapter);
        return view;
    }

    /**
     * tvPagePrice exists only after showShopCartBottomSheet; this is called from the cart PEEKED
     * listener, which runs after that view is built.
     */
    private void dealWithPagePrice() {
        tvPagePrice.setText(nf.format(pagePrice));
    }

    /**
     * Reads the cart for this shop and ordering person. The callback copies the totals into fields
     * before bindShopCarInfo uses them, and the bottom tip is hidden when getBottomTip returns
     * null.
     */
    public void updateCommodity() {
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            allCommodity = shopCarInfo.getShopCarCommodities();
            discountAmount = shopCarInfo.getDiscountAmount();
            bindShopCarInfo();
            SpannableStringBuilder bottomTip = shopCarInfo.getBottomTip(this, this);
            if (bottomTip == null) {
                tvBottomTip.setVisibility(View.GONE);
            } else {
                tvBottomTip.setVisibility(View.VISIBLE);
                tvBottomTip.setText(bottomTip);
            }
        });
    }

    private void bindShopCarInfo() {
        // The struck-through old price shows only when a discount is positive, e.g. goods 30,
        // packaging 2, discount 5 shows 32 struck and 27 as the cost.
        tvOldCost.setVisibility(discountAmount <= 0 ? View.GONE : View.VISIBLE);
        if (tvOldCost.getVisibility() == View.VISIBLE) {
            SpannableString ss = new SpannableString(nf.format(totalAmount + pagePrice));
            StrikethroughSpan span = new StrikethroughSpan();
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOldCost.setText(ss);
        }
        tvCost.setText(nf.format(totalAmount + pagePrice - discountAmount));
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }
        // The count badge is hidden below 1, though its text is still set.
        if (comCount < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(String.valueOf(comCount));
        updateShopCarButtonStatus();
        couEnable();

        // The cart list is refreshed only once it exists, and an open cart sheet closes when the
        // last item is removed.
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.notifyDataSetChanged();
        }
        if (bottomShopCartSheetLayout.isSheetShowing()) {
            if (allCommodity.size() < 1) {
                bottomShopCartSheetLayout.dismissSheet();
            }
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Tells other EventBus subscribers that the cart changed after every redraw.
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
    }

    /**
     * Updates the coucou icon only while the cart sheet is showing and the icon exists; it is
     * hidden when isShowCouCou returns true.
     */
    private void couEnable() {
        if (ignoreCouSetting()) return;
        if (!isShowShopCart || coucou == null) return;
        if (isShowCouCou()) {
            coucou.setVisibility(View.GONE);
        } else {
            coucou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In multi-person ordering hides coucou and returns true, so callers skip all cou handling.
     */
    private boolean ignoreCouSetting() {
        if (orderingPersonBean.isMutiPersonOrdering()) {
            if (coucou != null) {
                coucou.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    private void updateShopCarButtonStatus() {
        // The shop counts as open only when both status fields are "1"; in multi-person ordering
        // tvSelected replaces the other buttons and nothing below runs.
        if ("1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status)) {
            if (multiPersonOrdering()) return;
            //营业中
            judgeZiti();
            // When a required item is missing, the tips text replaces the submit button even if
            // the minimum is reached.
            if ("1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) {
                //必须有必点商品 并且没有必点商品
                tvSubmit.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                if (totalAmount > 0 && (totalAmount + pagePrice) >= Double.parseDouble(shopDetail.min_amount)) {
                    tvTips.setText(getString(R.string.请添加必点商品));
                } else {
                    if (totalAmount + pagePrice == 0) {
                        tvTips.setText(getString(R.string.起送价, nf.format(Double.parseDouble(shopDetail.min_amount))));
                    } else {
                        // Shows the shortfall, e.g. min 20, goods 12, packaging 1 gives 7.
                        tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - totalAmount - pagePrice)));
                    }
                }
            } else {
                // 不需要必点商品，或者有必点商品 ，直接结算,
                if (totalAmount > 0 && (totalAmount + pagePrice) >= Double.parseDouble(shopDetail.min_amount)) {
                    tvTips.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.VISIBLE);
                } else {
                    tvSubmit.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                    // Reached only when totalAmount is not above 0, because a positive total that
                    // reaches the minimum goes to the submit branch; the tip then shows the bare
                    // minimum instead of a shortfall.
                    if (totalAmount == 0 || Double.parseDouble(shopDetail.min_amount) <= totalAmount + pagePrice) {
                        tvTips.setText(String.format(getString(R.string.起送价), nf.format(Double.parseDouble(shopDetail.min_amount))));
                    } else {
                        tvTips.setText(String.format(getString(R.string.差多少起送), nf.format(Double.parseDouble(shopDetail.min_amount) - totalAmount - pagePrice)));
                    }
                }
            }
        } else {
            // Closed shops show the closed text and lose the ziti button.
            tvTips.setText(R.string.已打烊);
            isShowZiTi(false);
        }
    }

    private boolean multiPersonOrdering() {
        // Returns false at once outside multi-person ordering; otherwise tvSelected is shown and
        // enabled with the active colour only when the cart has items.
        if (!orderingPersonBean.isMutiPersonOrdering()) return false;
        isShowZiTi(false);
        tvTips.setVisibility(View.GONE);
        tvSelected.setVisibility(View.VISIBLE);
        if (allCommodity != null && allCommodity.size() > 0) {
            tvSelected.setClickable(true);
            tvSelected.setBackgroundResource(R.color.color_FF725C);
        } else {
            tvSelected.setClickable(false);
            tvSelected.setBackgroundResource(R.color.color_AAAAAA);
        }
        return true;
    }

    /**
     * True means the coucou icon is hidden. With min_amount 20, a cart plus packaging of 15 lies
     * between 10 and 20 and returns false, so the icon shows; 8 or 20 returns true. An empty cou
     * list or a min_amount of "0" also returns true.
     */
    public boolean isShowCouCou() {
        if (couGoodsList != null && couGoodsList.size() > 0) {
            //起送价为0或者没有满足起送价可凑单不显示凑个单icon
            if (shopDetail.min_amount.equals("0")) {
                return true;
            } else if (totalAmount + pagePrice >= Double.parseDouble(shopDetail.min_amount) || totalAmount + pagePrice < Double.parseDouble(shopDetail.min_amount) / 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Clearing the tag when hiding stops shouldHideBottomView from restoring an earlier VISIBLE.
     */
    private void isShowZiTi(boolean isShow) {
        //判断是否可以零元自提
        tvZiti.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            tvZiti.setTag(null);
        }
    }

    private void judgeZiti() {
        // Ziti shows only when the required-item rule is met, the cart plus packaging is above 0,
        // can_zero_ziti is "1" and neither sheet is up.
        if (("1".equals(shopDetail.have_must) && SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id)) || "0".equals(shopDetail.have_must)) {
            //有必点商品 并且 有必点商品 或者 不要必点商品
            if (totalAmount + pagePrice > 0 && "1".equals(canZeroZiti)) {
                //可以零元自提
                if (!isShowShopCart && !isShowCou) {
                    isShowZiTi(true);
                } else {
                    isShowZiTi(false);
                }
            } else {
                isShowZiTi(false);
            }
        } else {
            isShowZiTi(false);
        }
    }

    /**
     * Passed to ConfirmOrderActivity to say whether goods plus packaging reach min_amount.
     */
    private boolean isStartingPrice() {
        return totalAmount + pagePrice >= Double.parseDouble(shopDetail.min_amount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful detail result is forwarded as HAVE_MUST and this screen closes too.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {
            Intent intent = new Intent();
            intent.putExtra("HAVE_MUST", "HAVE_MUST");
            setResult(RESULT_OK, intent);
            finish();
        }
        // The multi-person screen signals a cart change with RESULT_CODE_CANCLE.
        if (resultCode == MultiPersonOrderingActivity.RESULT_CODE_CANCLE && requestCode == REQUEST_CODE_MULTI_PERSON_ORDERING) {
            updateCommodity();
        }
    }

    /**
     * Empties the stored cart for this shop and ordering person, then redraws from the now empty
     * cart.
     */
    public void clearCart() {
        SaveCommodityUtils.clearShopCart(shopDetail.shop_id, orderingPersonBean);
        updateCommodity();
    }

    @Override
    public void showCouYiCou(boolean need) {
        // Passing null removes the listener ButterKnife bound, so taps on the tip then do nothing;
        // with need true a tap reaches showMinato through onViewClicked.
        tvBottomTip.setOnClickListener(need ? this::onViewClicked : null);
    }

    @Override
    public void updateCouData(double chajia) {
        if (!isMarketType) {//市场点餐不涉及凑单逻辑
            couGoodsList.clear();
            // A negative difference restores the default list; otherwise the list is rebuilt from
            // the static goodsList for that difference.
            if (chajia < 0) {
                couGoodsList.addAll(defaultCouYiCouData);
            } else {
                ArrayList<Goods> couYiCouData = ShopActivity.initCouYiCouData(goodsList, chajia);
                couGoodsList.addAll(couYiCouData);
            }
            if (minatoAdapter != null) {
                minatoAdapter.notifyDataSetChanged();
            }
        }
    }
}
