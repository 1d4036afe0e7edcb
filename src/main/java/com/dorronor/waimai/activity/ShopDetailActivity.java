/*
 * Shows one takeaway product and keeps its count and the shop's cart bar in step with the stored
 * cart. onCreate reads the shop, product and ordering person from the intent, builds the fill-up
 * suggestions from the static goodsList, binds the product, and then asks ShopCarOperator for the
 * cart totals. Every count change goes through SaveCommodityUtils and then notifyGoodsCountChange.
 * Its EventBus messages come back to onMessageEvent, which rebinds the count and the cart here;
 * the same change is also posted for the shop and in-store search screens. The cart and fill-up
 * bottom sheets are built on first use and only refreshed after that. The totals, button states
 * and both lists all read the fields that updateCommodity fills.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.ListenerScrollView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MinatoAdapter;
import com.dorronor.waimai.adapter.ShopCarListAdapter;
import com.dorronor.waimai.dialog.CallDialog;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One product of a takeaway shop: picture, name, sales, price, activity, description, the count
 * (or the spec picker for a product with specs) and the shop's cart bar. Back with RESULT_OK and
 * "HAVE_MUST" when a must-have product is still missing, or with "orderingPerson" when a person of
 * a multi-person order is done. The views are bound by the checked-in ShopDetailActivity_ViewBinding.
 */
public class ShopDetailActivity extends AppCompatActivity implements OnShopCarInfoChangeListener {

    /**
     * Message posted by notifyGoodsCountChange and handled in onMessageEvent, together with
     * ShopActivity's own REFRESH_COMMODITY.
     */
    public static final String REFRESH_COMMODITY = "REFRESH_DETAIL_COMMODITY";
    public static final String SHOP_DETAIL = "SHOP_DETAIL";
    public static final String GOODS_ITEM = "GOODS_ITEM";
    public static final String INTENT_PARAM_MARKET_TYPE = "marketType";
    public static final String INTENT_PARAM_ORDERING_PERSON_INFO = "orderingPersonInfo";

    /**
     * The shop's products for the fill-up list. Kept static like ShopAdActivity's (not carried in
     * the intent): replaced by every buildIntent call.
     */
    private static ArrayList<Goods> goodsList = new ArrayList<>();

    ImageView ivCommPic;
    TextView tvCommTitle;
    TextView tvCommentPrice;
    TextView tvCommentSales;
    TextView tvCommIntro;
    TextView tvMinus;
    TextView count;
    TextView tvAdd;
    TextView tvShopName;
    ImageView ivShopCall;
    TextView tvTitle;
    ImageView ivBack;
    TextView tvCost;
    TextView tvTips;
    TextView tvSubmit;
    LinearLayout llBottom;
    ImageView imgCart;
    TextView tvCount;
    RelativeLayout rlShopCart;
    ListenerScrollView scrollView;
    ProgressBar progressBar;
    RelativeLayout containerLayout;
    BottomSheetLayout shopCartLayout;
    MultipleStatusView statusview;
    TextView tvGoodRate;
    LinearLayout llNormal;
    SuperTextView tvGuige;
    SuperTextView tvGuigeNum;
    LinearLayout llGuige;
    LinearLayout llSoldOut;
    BottomSheetLayout minatoSheetLayout;
    TextView tvActivitySymbol;
    TextView tvXiangou;
    TextView tvShenyu;
    LinearLayout llActivity;
    TextView tvOriginalPrice;
    TextView tvZiti;
    TextView tvBottomTip;
    TextView tvSelected;
    TextView tvZan;
    TextView tvOldCost;
    TextView tvTimeLabel;

    /**
     * Never null after onCreate: min_amount, shop_id and the status flags are read from it
     * throughout, with no null check.
     */
    private ShopDetail shopDetail;
    private Goods goods;
    /**
     * Replaced by an empty bean in onCreate when the intent carries none, so getOrderingPersonId
     * and isMutiPersonOrdering can always be called.
     */
    private OrderingPersonBean orderingPersonBean;
    private boolean isMarketType;
    private NumberFormat nf;
    /**
     * totalAmount, pagePrice, discountAmount, comCount and allCommodity are only written by the
     * updateCommodity callback, and bindShopCarInfo reads them right after.
     */
    private double totalAmount;
    private double pagePrice;
    private double discountAmount;
    private int comCount;
    private List<Commodity> allCommodity = new ArrayList<>();
    /**
     * Set through showCouYiCou. A tap on the bottom tip opens the fill-up sheet only while this is
     * true.
     */
    private boolean needCou;
    private View shopCartView;
    private View minatoSheet;
    private TextView tvPagePrice;
    private ShopCarListAdapter shopCarListAdapter;
    private MinatoAdapter minatoAdapter;
    /**
     * The same list instance is handed to MinatoAdapter, so it is cleared and refilled in place
     * and never reassigned; a new list would leave the adapter showing the old one.
     */
    private final ArrayList<Goods> couGoodsList = new ArrayList<>();
    /**
     * The suggestions for half the shop's minimum, built once in onCreate. updateCouData falls
     * back to them when the gap is negative.
     */
    private ArrayList<Goods> defaultCouYiCouData = new ArrayList<>();

    /**
     * goodsList may be null (no fill-up list then).
     */
    public static Intent buildIntent(Context context, ShopDetail shopDetail, ArrayList<Goods> goodsList, Goods goods, OrderingPersonBean orderingPersonBean, boolean isMarketType) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra(SHOP_DETAIL, shopDetail);
        intent.putExtra(GOODS_ITEM, goods);
        intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean);
        intent.putExtra(INTENT_PARAM_MARKET_TYPE, isMarketType);
        // Copies the caller's list, so later changes to it do not reach this screen. A null list
        // becomes empty. Because the field is static, opening a second product replaces the list
        // for every instance.
        ShopDetailActivity.goodsList = goodsList == null ? new ArrayList<>() : new ArrayList<>(goodsList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the count refresh messages reach only
        // a live screen.
        EventBus.getDefault().register(this);
        nf = NumberFormatUtils.getInstance();
        Intent intent = getIntent();
        shopDetail = (ShopDetail) intent.getSerializableExtra(SHOP_DETAIL);
        goods = (Goods) intent.getSerializableExtra(GOODS_ITEM);
        orderingPersonBean = (OrderingPersonBean) intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO);
        if (orderingPersonBean == null) {
            orderingPersonBean = new OrderingPersonBean();
        }
        isMarketType = intent.getBooleanExtra(INTENT_PARAM_MARKET_TYPE, false);
        // Example: a min_amount of "20" builds the suggestions for a gap of 10.
        defaultCouYiCouData = ShopActivity.initCouYiCouData(goodsList, Utils.parseDouble(shopDetail.min_amount) / 2);
        couGoodsList.addAll(defaultCouYiCouData);
        ivBack.setOnClickListener(v -> finish());
        // Nothing is loaded over the network here, so the progress bar goes and the content is
        // shown at once; the call button is not offered on this screen.
        progressBar.setVisibility(View.GONE);
        ivShopCall.setVisibility(View.GONE);
        statusview.showContent();
        // bindGoods draws the product and its count from the stored cart at once. The cart totals
        // arrive later through updateCommodity's callback.
        bindGoods();
        updateCommodity();
    }

    private void bindGoods() {
        // The product's detail entity may be null. Picture and intro then fall back to the
        // product's own logo and intro, and sales and likes show "0".
        Data_WaiMai_ShopDetail.DetailEntity entity = goods.productsEntity;
        tvTitle.setText(goods.name);
        tvShopName.setText(shopDetail.title);
        Utils.LoadStrPicture(this, entity != null ? entity.photo : goods.logo, ivCommPic);
        tvCommTitle.setText(goods.name);
        tvCommentSales.setText("月售" + (entity != null && entity.sales != null ? entity.sales : "0"));
        tvZan.setText("赞" + (entity != null && entity.good != null ? entity.good : "0"));
        tvGoodRate.setVisibility(View.GONE);
        tvCommentPrice.setText(nf.format(Utils.parseDouble(goods.price)));
        // The struck-through old price shows only for a discounted product ("1") that has a
        // non-empty oldprice.
        if ("1".equals(goods.is_discount) && !TextUtils.isEmpty(goods.oldprice)) {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            SpannableString old = new SpannableString(nf.format(Utils.parseDouble(goods.oldprice)));
            old.setSpan(new StrikethroughSpan(), 0, old.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(old);
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // A discount wins over a half-price offer: a product flagged for both shows the discount's
        // quota and remaining labels.
        if ("1".equals(goods.is_discount) && entity != null) {
            llActivity.setVisibility(View.VISIBLE);
            tvActivitySymbol.setText("折");
            tvXiangou.setText(entity.quotalabel);
            tvShenyu.setText(entity.disclabel);
        } else if ("1".equals(goods.getIs_half())) {
            llActivity.setVisibility(View.VISIBLE);
            tvActivitySymbol.setText("半");
            tvXiangou.setText(goods.getHalflabel());
            tvShenyu.setText("");
        } else {
            llActivity.setVisibility(View.GONE);
        }
        // Hidden when the time label is null or empty; the text is still set either way.
        tvTimeLabel.setVisibility(TextUtils.isEmpty(goods.getChucan_time_label()) ? View.GONE : View.VISIBLE);
        tvTimeLabel.setText(goods.getChucan_time_label());
        tvCommIntro.setText(entity != null ? entity.intro : goods.intro);
        bindCount();
    }

    /**
     * Sold out, the spec picker (with the count of all its specs in the cart), or minus/count/add.
     */
    private void bindCount() {
        String personId = orderingPersonBean.getOrderingPersonId();
        // Sold out is checked first, so a product with specs but no stock shows only the sold-out
        // row.
        if (goods.sale_sku <= 0) {
            llSoldOut.setVisibility(View.VISIBLE);
            llGuige.setVisibility(View.GONE);
            llNormal.setVisibility(View.GONE);
        } else if ("1".equals(goods.is_spec)) {
            llSoldOut.setVisibility(View.GONE);
            llNormal.setVisibility(View.GONE);
            llGuige.setVisibility(View.VISIBLE);
            // The total over all specs of this product for the current person. The badge is hidden
            // at 0.
            int num = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.getProductId(), personId);
            tvGuigeNum.setVisibility(num < 1 ? View.GONE : View.VISIBLE);
            tvGuigeNum.setText(String.valueOf(num));
        } else {
            llSoldOut.setVisibility(View.GONE);
            llGuige.setVisibility(View.GONE);
            llNormal.setVisibility(View.VISIBLE);
            // For a plain product the count is looked up by product id and name. Minus and the
            // count disappear at 0, leaving only add.
            int num = SaveCommodityUtils.getCommodityCount(goods.getProduct_id(), goods.name, personId);
            count.setText(String.valueOf(num));
            count.setVisibility(num < 1 ? View.GONE : View.VISIBLE);
            tvMinus.setVisibility(num < 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The shop page's message is accepted too, so a change made there also refreshes this
        // screen.
        if (REFRESH_COMMODITY.equals(event.message) || ShopActivity.REFRESH_COMMODITY.equals(event.message)) {
            bindCount();
            updateCommodity();
        }
    }

    /**
     * Click handler for the bound views, dispatched by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd:
                addCommodity();
                break;
            case R.id.tvMinus:
                // The screen refreshes only when minusCommodity reports a change, for example not
                // when the count is already 0.
                if (SaveCommodityUtils.minusCommodity(goods, goods.name, orderingPersonBean.getOrderingPersonId())) {
                    notifyGoodsCountChange();
                }
                break;
            case R.id.tv_guige:
                // Products with specs are added through the spec dialog, which is expected to post
                // a refresh message of its own.
                startActivity(GuigeDialogActivity.buildIntent(this, goods, orderingPersonBean));
                break;
            case R.id.tv_shop_name:
                finish();
                break;
            case R.id.ll_bottom:
            // The fill-up sheet is closed first because only one sheet should show at a time;
            // showShopCart then toggles the cart sheet.
            case R.id.rl_shopCart:
                if (minatoSheetLayout.isSheetShowing()) {
                    minatoSheetLayout.dismissSheet();
                }
                showShopCart();
                break;
            case R.id.tvSubmit:
                // Checkout needs a login: an empty token opens the login screen instead.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 0, isStartingPrice());
                break;
            case R.id.tv_ziti:
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Utils.goLogin(this);
                    return;
                }
                // Same as tvSubmit, but with 1 in place of 0 for the tv_ziti button.
                ConfirmOrderActivity.start(this, shopDetail.shop_id, shopDetail.pei_type, 1, isStartingPrice());
                break;
            case R.id.tvTips:
                // The minimum is reached but a must-have product is missing: back to the menu.
                if ("1".equals(shopDetail.have_must) && totalAmount > 0 && isStartingPrice()) {
                    Intent data = new Intent();
                    data.putExtra("HAVE_MUST", "HAVE_MUST");
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.tv_bottom_tip:
                // The bottom tip only opens the fill-up list while showCouYiCou has allowed it.
                if (needCou) {
                    showMinato();
                }
                break;
            case R.id.iv_coucou:
                showMinato();
                break;
            case R.id.tv_selected:
                if (shopCartLayout.isSheetShowing()) {
                    shopCartLayout.dismissSheet();
                }
                // In a multi-person order, returns the bean to the caller as "orderingPerson"
                // instead of going to checkout.
                Intent intent = new Intent();
                intent.putExtra("orderingPerson", orderingPersonBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void addCommodity() {
        // Stock check against this product's count in the shop's cart. Example: a sale_sku of 3
        // with 3 already in the cart gives 3 < 4, so a toast shows and nothing is added.
        if (goods.sale_sku < SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.getProduct_id()) + 1) {
            ToastUtil.show(R.string.库存不足);
            return;
        }
        // Added with an empty spec, since products with specs go through the spec dialog instead.
        if (SaveCommodityUtils.addCommodity(goods, "", goods.name, orderingPersonBean.getOrderingPersonId())) {
            notifyGoodsCountChange();
        }
    }

    /**
     * Posts the refresh messages instead of rebinding directly: this screen updates through
     * onMessageEvent, and the shop page and in-store search get the same change.
     */
    private void notifyGoodsCountChange() {
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
    }

    private void showShopCart() {
        if (shopCartView == null) {
            // Inflated once. The decor view is passed only for layout params (attach is false),
            // because the sheet layout adds the view itself.
            shopCartView = LayoutInflater.from(this).inflate(R.layout.layout_shopcart_sheet2, (ViewGroup) getWindow().getDecorView(), false);
            RecyclerView rvSelected = shopCartView.findViewById(R.id.selectRecyclerView);
            rvSelected.setLayoutManager(new LinearLayoutManager(this));
            rvSelected.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
            tvPagePrice = shopCartView.findViewById(R.id.tv_pageprice);
            // The fill-up icon and the multi-person panel of the shared sheet layout are not used
            // on this screen.
            shopCartView.findViewById(R.id.iv_coucou).setVisibility(View.GONE);
            shopCartView.findViewById(R.id.fl_mutil_person_ordering).setVisibility(View.GONE);
            shopCartView.findViewById(R.id.clear).setOnClickListener(v -> new CallDialog(this)
                    .setMessage(getString(R.string.是否清空已选商品))
                    .setNegativeButton(getString(R.string.取消), null)
                    .setPositiveButton(getString(R.string.清空), v1 -> {
                        // Clears this shop's cart for the current person, then refreshes every
                        // screen through the same messages.
                        SaveCommodityUtils.clearShopCart(shopDetail.shop_id, orderingPersonBean);
                        notifyGoodsCountChange();
                    })
                    .show());
            shopCarListAdapter = new ShopCarListAdapter(this, orderingPersonBean);
            shopCarListAdapter.setData(allCommodity);
            rvSelected.setAdapter(shopCarListAdapter);
        }
        // Set on every open as well, because bindShopCarInfo only reaches tvPagePrice once the
        // sheet exists.
        tvPagePrice.setText(nf.format(pagePrice));
        if (shopCartLayout.isSheetShowing()) {
            shopCartLayout.dismissSheet();
        } else if (allCommodity.size() > 0) {
            shopCartLayout.showWithSheetView(shopCartView);
        }
    }

    private void showMinato() {
        // Checked before inflating, so an empty suggestion list only shows a toast.
        if (couGoodsList.isEmpty()) {
            ToastUtil.show(R.string.cou_tip);
            return;
        }
        if (minatoSheet == null) {
            minatoSheet = LayoutInflater.from(this).inflate(R.layout.layout_minato_sheet, (ViewGroup) getWindow().getDecorView(), false);
            RecyclerView rvMinato = minatoSheet.findViewById(R.id.rv_minato);
            rvMinato.setLayoutManager(new LinearLayoutManager(this));
            rvMinato.addItemDecoration(Utils.setDivider(this, R.dimen.dp_1, R.color.background));
            // Holds couGoodsList itself, so updateCouData and bindShopCarInfo only need
            // notifyDataSetChanged.
            minatoAdapter = new MinatoAdapter(this, couGoodsList, null);
            rvMinato.setAdapter(minatoAdapter);
        }
        if (minatoSheetLayout.isSheetShowing()) {
            minatoSheetLayout.dismissSheet();
        } else {
            minatoSheetLayout.showWithSheetView(minatoSheet);
        }
    }

    private void updateCommodity() {
        ShopCarOperator.getInstance().getShopCarInfo(shopDetail, orderingPersonBean, shopCarInfo -> {
            // The cart answer can arrive after the screen has begun to finish. Its views are then
            // left alone.
            if (isFinishing()) {
                return;
            }
            totalAmount = shopCarInfo.getShopCarTotalAmount();
            comCount = shopCarInfo.getShopCarComodityCount();
            pagePrice = shopCarInfo.getShopCarTotalPackagePrice();
            allCommodity = shopCarInfo.getShopCarCommodities();
            discountAmount = shopCarInfo.getDiscountAmount();
            bindShopCarInfo();
            // Receives this activity, which implements OnShopCarInfoChangeListener. A null tip
            // hides the bottom tip row.
            SpannableStringBuilder bottomTip = shopCarInfo.getBottomTip(this, this);
            tvBottomTip.setVisibility(bottomTip == null ? View.GONE : View.VISIBLE);
            tvBottomTip.setText(bottomTip);
        });
    }

    private void bindShopCarInfo() {
        tvOldCost.setVisibility(discountAmount <= 0 ? View.GONE : View.VISIBLE);
        if (discountAmount > 0) {
            // Example: a total of 30, packaging of 2 and a discount of 5 show a struck 32 and a
            // cost of 27.
            SpannableString ss = new SpannableString(nf.format(totalAmount + pagePrice));
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOldCost.setText(ss);
        }
        tvCost.setText(nf.format(totalAmount + pagePrice - discountAmount));
        tvCount.setVisibility(comCount < 1 ? View.GONE : View.VISIBLE);
        tvCount.setText(String.valueOf(comCount));
        if (tvPagePrice != null) {
            tvPagePrice.setText(nf.format(pagePrice));
        }
        // Null until the cart sheet is first opened. Until then, showShopCart hands the adapter
        // the latest list.
        if (shopCarListAdapter != null) {
            shopCarListAdapter.setData(allCommodity);
            shopCarListAdapter.setTotalPackagePrice(pagePrice);
            shopCarListAdapter.notifyDataSetChanged();
        }
        // Closes the cart sheet when the last item is removed while it is open.
        if (shopCartLayout.isSheetShowing() && allCommodity.size() < 1) {
            shopCartLayout.dismissSheet();
        }
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
        updateShopCarButtonStatus();
    }

    /**
     * As on the shop page: checkout, the gap to the minimum, the must-have tip, or "已打烊"; in a
     * multi-person order "选好了" instead.
     */
    private void updateShopCarButtonStatus() {
        double minAmount = Utils.parseDouble(shopDetail.min_amount);
        tvZiti.setVisibility(View.GONE);
        // The shop counts as open only when both yysj_status and yy_status are "1"; otherwise only
        // the closed text shows.
        if (!("1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status))) {
            tvSubmit.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(R.string.已打烊);
            return;
        }
        if (orderingPersonBean.isMutiPersonOrdering()) {
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvSelected.setVisibility(View.VISIBLE);
            // An empty cart greys out the "选好了" button and makes it unclickable.
            boolean hasCommodities = allCommodity.size() > 0;
            tvSelected.setClickable(hasCommodities);
            tvSelected.setBackgroundResource(hasCommodities ? R.color.color_FF725C : R.color.color_AAAAAA);
            return;
        }
        // A must-have is missing only when the shop demands one and the cart holds none for this
        // shop.
        boolean mustMissing = "1".equals(shopDetail.have_must) && !SaveCommodityUtils.getMustHaveProduct(shopDetail.shop_id);
        // The tv_ziti button does not depend on the minimum: any amount above 0 is enough when the
        // shop allows can_zero_ziti.
        if (!mustMissing && totalAmount + pagePrice > 0 && "1".equals(shopDetail.can_zero_ziti)) {
            tvZiti.setVisibility(View.VISIBLE);
        }
        if (!mustMissing && totalAmount > 0 && isStartingPrice()) {
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
            return;
        }
        tvSubmit.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        if (mustMissing && totalAmount > 0 && isStartingPrice()) {
            tvTips.setText(R.string.请添加必点商品);
        } else if (totalAmount == 0 || isStartingPrice()) {
            tvTips.setText(getString(R.string.起送价, nf.format(minAmount)));
        } else {
            tvTips.setText(getString(R.string.差多少起送, nf.format(minAmount - totalAmount - pagePrice)));
        }
    }

    private boolean isStartingPrice() {
        // Packaging counts toward the minimum. A minimum of 20 is reached with a total of 18 and
        // packaging of 2.
        return totalAmount + pagePrice >= Utils.parseDouble(shopDetail.min_amount);
    }

    @Override
    public void showCouYiCou(boolean need) {
        // The fill-up list is never offered in market mode or in a multi-person order, whatever
        // the cart reports.
        needCou = need && !isMarketType && !orderingPersonBean.isMutiPersonOrdering();
    }

    @Override
    public void updateCouData(double chajia) {
        if (isMarketType) {
            return;
        }
        couGoodsList.clear();
        // A negative gap restores the default suggestions; otherwise they are rebuilt for the
        // given gap. The same list instance is kept, as the adapter needs.
        couGoodsList.addAll(chajia < 0 ? defaultCouYiCouData : ShopActivity.initCouYiCouData(goodsList, chajia));
        if (minatoAdapter != null) {
            minatoAdapter.notifyDataSetChanged();
        }
    }
}
