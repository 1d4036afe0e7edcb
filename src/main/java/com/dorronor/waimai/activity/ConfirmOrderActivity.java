/*
 * Every user choice on this screen (address, pickup point, red packet, coupon, bought or used VIP
 * card) is written into a field. The whole set is then re-sent through buildParams to the pre-info
 * request, and bindPreInfo copies the answer back into the same fields (the address only when one
 * comes back), so the server's reply has the final say. The remark is the one choice kept only
 * locally; it is added when the order is created. preInfo holds the last good answer and gates
 * both ordering and the error page. onCreate must fix products and ziti before the first request,
 * since buildParams reads them.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.VipCardSelectDialog;
import com.dorronor.waimai.dialog.VipCardSelectUseDialog;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.dorronor.waimai.model.BuyDeliveryVipCardBean;
import com.dorronor.waimai.model.CouponsBean;
import com.dorronor.waimai.model.HongbaoBean;
import com.dorronor.waimai.model.MessageEvent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Confirms a takeaway order: "client/waimai/order/preinfo" prices the cart for the chosen address,
 * red packet and coupon; "去支付" creates it ("client/waimai/order/create"), empties the shop's cart,
 * tells MultiPersonOrderingActivity ("orderSubmitted") and opens ToPayNewActivity. The products go
 * as "product_id:count&attr_name" joined by "," (product_id being "<id>:<spec_id>"); a multi-person
 * order hands its own string, each entry prefixed "personName-". flag 1 is self pickup (pei_type
 * "3"), at the pickup address picked in SelectZiTiAddressActivity. A delivery VIP card can be bought with
 * the order or one of the user's own used (VipCardSelectDialog, VipCardSelectUseDialog). The views are bound
 * by the checked-in ConfirmOrderActivity_ViewBinding.
 */
public class ConfirmOrderActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by start and buindIntentForMultiPerson.
     */
    private static final String INTENT_PARAM_SHOP_ID = "shopId";
    private static final String INTENT_PARAM_PEI_TYPE = "peiType";
    private static final String INTENT_PARAM_ZITI = "ziti";
    private static final String INTENT_PARAM_STARTING_PRICE = "isStartingPrice";
    private static final String INTENT_PARAM_PRODUCTS = "products";
    /**
     * Request codes for onActivityResult; every result except the remark triggers a new pricing.
     */
    private static final int REQUEST_CODE_ADDRESS = 1;
    private static final int REQUEST_CODE_REMARK = 2;
    private static final int REQUEST_CODE_RED_ENVELOP = 3;
    private static final int REQUEST_CODE_COUPONS = 4;
    private static final int REQUEST_CODE_ZITI_ADDRESS = 5;

    /**
     * Filled by ButterKnife.bind in onCreate; none of these views may be touched before that call.
     */
    TextView tvTitle;
    Toolbar toolbar;
    TextView tvTobePaid;
    TextView tvToPay;
    LinearLayout llPay;
    TextView tvServiceTime;
    LinearLayout llServiceTime;
    TextView tvPaymentMethod;
    LinearLayout llPaymentMethod;
    TextView tvRed;
    LinearLayout llRed;
    TextView tvCoupon;
    LinearLayout llCoupon;
    LinearLayout llAllcomm;
    LinearLayout llDeliveryFee;
    TextView tvDeliveryFee;
    LinearLayout llPackingFee;
    TextView tvPackingFee;
    TextView tvNumberProducts;
    TextView tvTotal;
    TextView etMessage;
    TextView tvShopName;
    LinearLayout llShopName;
    BottomSheetLayout bottomsheet;
    TextView tvTimeInfo;
    MultipleStatusView statusView;
    LinearLayout llYouhui;
    TextView tvHuangouTotalPrice;
    TextView tvHuangouPackagePrice;
    TextView tvHuangouCount;
    RecyclerView rvHuangou;
    LinearLayout llHuangou;
    TextView tvCardPrice;
    TextView tvValidDay;
    TextView tvVipCardName;
    RelativeLayout rlVipCardContainer;
    LinearLayout llDeliveryVipCard;
    LinearLayout llDeliveryVipCardInfo;
    TextView tvDeliveryVipCard;
    LinearLayout llFirstOrder;
    SwitchCompat scFirstOrder;
    TextView tvWaimai;
    View vWaimai;
    TextView tvZitiTag;
    View vZiti;
    ConstraintLayout clAddress;
    ConstraintLayout clShopAddress;
    TextView tvAddress;
    TextView tvContact;
    TextView tvShopAddress;
    View divider1;
    ImageView ivArrow;
    TextView tvHongbaoName;
    TextView tvHongbaoTip;
    TextView tvHongbaoPackage;
    RelativeLayout rlHongbaoContainer;
    ImageView ivDeliveryArrow;
    LinearLayout llHuangouBottom;
    TextView tvYouhui;
    Group groupTitle;
    SwitchCompat scButton;
    LinearLayout llBaohu;
    TextView tvTip;

    private String shopId;
    private String peiType;
    /**
     * Fixed in onCreate and never changed afterwards; it decides both the layout and the pei_type
     * sent.
     */
    private boolean ziti;
    /**
     * Fixed for the life of the screen: either the passed multi-person string or the stored cart,
     * read once in onCreate.
     */
    private String products;
    /**
     * Choices sent with every request. Null ones are left out of the JSON, because JSONObject.put
     * removes a key when given null.
     */
    private String addrId;
    private String hongbaoId;
    private String couponId;
    /**
     * Not part of pricing; only createOrder sends it, as intro.
     */
    private String remark;
    private String zitiAddrId;
    /**
     * The card offered for purchase. It is kept across re-pricing, so a picked card isn't reset to
     * the first one.
     */
    private BuyDeliveryVipCardBean shownCard;
    private String buyCardId;
    private String useCardId;
    /**
     * Null until the first pricing that returns data. While it is null, createOrder refuses to run
     * and a failure shows the error page.
     */
    private OrderPreInfo preInfo;
    private NumberFormat nf;

    /**
     * The cart of the shop as stored (the single-person cart). flag 1: self pickup.
     */
    public static void start(Context context, String shopId, String peiType, int flag, boolean isStartingPrice) {
        // Starts the screen directly; with no products extra, onCreate reads the stored cart.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(INTENT_PARAM_SHOP_ID, shopId);
        intent.putExtra(INTENT_PARAM_PEI_TYPE, peiType);
        intent.putExtra(INTENT_PARAM_ZITI, flag);
        intent.putExtra(INTENT_PARAM_STARTING_PRICE, isStartingPrice);
        context.startActivity(intent);
    }

    /**
     * Unlike start, this returns the intent so the caller launches it itself; the products extra
     * makes onCreate skip the stored cart.
     */
    public static Intent buindIntentForMultiPerson(Context context, String commodityStr, String shopId, String peiType, int ziti, boolean isStartingPrice) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(INTENT_PARAM_SHOP_ID, shopId);
        intent.putExtra(INTENT_PARAM_PEI_TYPE, peiType);
        intent.putExtra(INTENT_PARAM_ZITI, ziti);
        intent.putExtra(INTENT_PARAM_STARTING_PRICE, isStartingPrice);
        intent.putExtra(INTENT_PARAM_PRODUCTS, commodityStr);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        nf = NumberFormatUtils.getInstance();
        Intent intent = getIntent();
        shopId = intent.getStringExtra(INTENT_PARAM_SHOP_ID);
        peiType = intent.getStringExtra(INTENT_PARAM_PEI_TYPE);
        // Below the minimum only self pickup is possible.
        ziti = intent.getIntExtra(INTENT_PARAM_ZITI, 0) == 1 || !intent.getBooleanExtra(INTENT_PARAM_STARTING_PRICE, true);
        products = intent.getStringExtra(INTENT_PARAM_PRODUCTS);
        // A missing or null products extra falls back to the stored cart.
        if (products == null) {
            products = getCartProducts();
        }
        vWaimai.setVisibility(ziti ? View.INVISIBLE : View.VISIBLE);
        vZiti.setVisibility(ziti ? View.VISIBLE : View.INVISIBLE);
        clAddress.setVisibility(ziti ? View.GONE : View.VISIBLE);
        clShopAddress.setVisibility(ziti ? View.VISIBLE : View.GONE);
        tvTimeInfo.setText(ziti ? "自取时间" : "送达时间");
        llDeliveryFee.setVisibility(ziti ? View.GONE : View.VISIBLE);
        tvPaymentMethod.setText("在线支付");
        // These sections are either never shown again by this class or shown only once pricing
        // returns data, as the delivery VIP card section is.
        llHuangou.setVisibility(View.GONE);
        llDeliveryVipCard.setVisibility(View.GONE);
        llFirstOrder.setVisibility(View.GONE);
        llBaohu.setVisibility(View.GONE);
        rlHongbaoContainer.setVisibility(View.GONE);
        // Retry repeats the same request with the current choices.
        statusView.setOnRetryClickListener(v -> requestPreInfo());
        requestPreInfo();
    }

    /**
     * "product_id:count&attr_name,..." of the shop's single-person cart.
     */
    private String getCartProducts() {
        StringBuilder builder = new StringBuilder();
        List<Commodity> commodities = SaveCommodityUtils.getCommodityList(shopId, "-1");
        for (Commodity commodity : commodities) {
            // The separator goes before every entry but the first, so there is no trailing comma.
            if (builder.length() > 0) {
                builder.append(",");
            }
            // Example: product_id 12:0 with count 2 and no attribute, then 15:3 with count 1 and
            // attribute 大, give 12:0:2&,15:3:1&大; an empty cart gives an empty string.
            builder.append(commodity.getProduct_id()).append(":").append(commodity.getCount())
                    .append("&").append(commodity.getAttr_name() == null ? "" : commodity.getAttr_name());
        }
        return builder.toString();
    }

    private JSONObject buildParams() {
        // Rebuilt from the fields on every call, so each request carries the latest choices.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shop_id", shopId);
            jsonObject.put("products", products);
            // Self pickup overrides whatever pei type was passed.
            jsonObject.put("pei_type", ziti ? "3" : peiType);
            jsonObject.put("addr_id", addrId);
            jsonObject.put("hongbao_id", hongbaoId);
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("ziti_addr_id", zitiAddrId);
            jsonObject.put("buy_card_id", buyCardId);
            jsonObject.put("use_card_id", useCardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void requestPreInfo() {
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/order/preinfo", buildParams().toString(), true, new OnRequestSuccess<BaseResponse<OrderPreInfo>>() {
            @Override
            public void onSuccess(String url, BaseResponse<OrderPreInfo> data) {
                // A reply without data shows the error page even when an earlier pricing is on
                // screen.
                if (data.getData() == null) {
                    statusView.showError();
                    return;
                }
                statusView.showContent();
                bindPreInfo(data.getData());
            }

            @Override
            public void onFailure(Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtil.show(e.getMessage());
                }
                // A failed re-pricing keeps the last good content and only shows a toast; the
                // error page appears only before anything was priced.
                if (preInfo == null) {
                    statusView.showError();
                }
            }
        });
    }

    private void bindPreInfo(OrderPreInfo info) {
        // Stored first, so the click handlers and createOrder work from this answer.
        preInfo = info;
        tvShopName.setText(info.shop_title);
        tvShopAddress.setText(info.shop_addr);
        // When the reply carries no address, addrId keeps its previous value, which createOrder
        // then checks.
        if (info.addr != null) {
            addrId = info.addr.addr_id;
            tvAddress.setText(info.addr.addr + (info.addr.house == null ? "" : info.addr.house));
            tvContact.setText(info.addr.contact + " " + info.addr.mobile);
        }
        tvServiceTime.setText(info.pei_time_label);
        tvPackingFee.setText(nf.format(Utils.parseDouble(info.package_price)));
        tvDeliveryFee.setText(nf.format(Utils.parseDouble(info.freight)));
        // The saving row hides unless the amount is above zero, though its text is still set.
        double youhui = Utils.parseDouble(info.youhui_amount);
        llYouhui.setVisibility(youhui > 0 ? View.VISIBLE : View.GONE);
        tvYouhui.setText("-" + nf.format(youhui));
        hongbaoId = info.hongbao_id;
        // An id that is empty or 0 means no red packet is applied. Example: hongbao_id 0 with
        // three packets available shows 3个红包; a real id shows the amount as a minus figure
        // instead.
        if (!TextUtils.isEmpty(hongbaoId) && !"0".equals(hongbaoId)) {
            tvRed.setText("-" + nf.format(Utils.parseDouble(info.hongbao_amount)));
        } else {
            tvRed.setText(info.hongbaos == null || info.hongbaos.isEmpty() ? "暂无可用红包" : info.hongbaos.size() + "个红包");
        }
        couponId = info.coupon_id;
        // Same rule as for red packets: empty or 0 means no coupon is applied, and the number of
        // usable coupons is shown.
        if (!TextUtils.isEmpty(couponId) && !"0".equals(couponId)) {
            tvCoupon.setText("-" + nf.format(Utils.parseDouble(info.coupon_amount)));
        } else {
            tvCoupon.setText(info.coupons == null || info.coupons.isEmpty() ? "暂无可用优惠券" : info.coupons.size() + "张优惠券");
        }
        bindVipCards(info);
        tvNumberProducts.setText("共" + info.product_number + "件商品");
        tvTotal.setText("小计" + nf.format(Utils.parseDouble(info.amount)));
        // The subtotal and the amount to pay show the same server amount.
        tvTobePaid.setText(nf.format(Utils.parseDouble(info.amount)));
    }

    /**
     * A delivery VIP card can be bought with the order (the one shown, another picked from the list) or one of
     * the user's own used; either takes its reduction off the freight.
     */
    private void bindVipCards(OrderPreInfo info) {
        // The pickup point is taken from the reply here too, so it is refreshed even when there
        // are no cards to show.
        zitiAddrId = info.ziti_addr == null ? null : info.ziti_addr.addr_id;
        buyCardId = info.buy_card_id;
        useCardId = info.use_card_id;
        // Self pickup never shows the card section, whatever cards come back.
        boolean hasCards = !ziti && info.peicards != null && !info.peicards.isEmpty();
        llDeliveryVipCard.setVisibility(hasCards ? View.VISIBLE : View.GONE);
        if (!hasCards) {
            return;
        }
        // Only the first binding with cards picks a default; later bindings keep the card that was
        // shown or picked.
        if (shownCard == null) {
            shownCard = info.peicards.get(0);
        }
        tvVipCardName.setText(shownCard.getTitle());
        tvCardPrice.setText(getString(R.string.元f, shownCard.getAmount()));
        tvValidDay.setText(getString(R.string.有效f, shownCard.getDays()));
        // Highlighted while a card is being bought.
        rlVipCardContainer.setSelected(!TextUtils.isEmpty(buyCardId));
        boolean hasOwn = info.my_peicards != null && !info.my_peicards.isEmpty();
        llDeliveryVipCardInfo.setVisibility(hasOwn ? View.VISIBLE : View.GONE);
        // Example: with no card in use and two own cards, this shows 2张会员卡可用; with one in use, the
        // freight reduction shows as a minus figure.
        tvDeliveryVipCard.setText(TextUtils.isEmpty(useCardId) ? (hasOwn ? info.my_peicards.size() : 0) + "张会员卡可用" : "-" + nf.format(Utils.parseDouble(info.card_reduce)));
    }

    public void onClick(View view) {
        // Dispatches by view id. Each VIP card change clears the opposite card choice and asks for
        // a new price.
        switch (view.getId()) {
            case R.id.cl_address:
                Intent address = new Intent(this, ReceiveAddressActivity.class);
                address.putExtra("is_mine", false);
                address.putExtra("shop_id", shopId);
                startActivityForResult(address, REQUEST_CODE_ADDRESS);
                break;
            case R.id.cl_shop_address:
                startActivityForResult(SelectZiTiAddressActivity.Companion.buildIntent(this, shopId, zitiAddrId), REQUEST_CODE_ZITI_ADDRESS);
                break;
            case R.id.tv_vip_card_name:
                VipCardSelectDialog cardDialog = new VipCardSelectDialog(this, preInfo.peicards, shownCard);
                cardDialog.setOnDismissListener(dialog -> {
                    // Dismissing without a pick changes nothing and sends no request.
                    if (cardDialog.getSelectCard() != null) {
                        shownCard = cardDialog.getSelectCard();
                        buyCardId = shownCard.getCard_id();
                        useCardId = null;
                        requestPreInfo();
                    }
                });
                cardDialog.show();
                break;
            case R.id.rl_vip_card_container:
                // Toggles buying the shown card. Either way any card in use is dropped, so a click
                // never sends both a bought and a used card.
                buyCardId = TextUtils.isEmpty(buyCardId) ? shownCard.getCard_id() : null;
                useCardId = null;
                requestPreInfo();
                break;
            case R.id.ll_delivery_vip_card_info:
                VipCardSelectUseDialog useDialog = new VipCardSelectUseDialog(this, preInfo.my_peicards, useCardId);
                useDialog.setOnVipCardSelectedListener(bean -> {
                    // A null pick means no card is used; buying is cleared in both cases.
                    useCardId = bean == null ? null : bean.getCard_id();
                    buyCardId = null;
                    requestPreInfo();
                });
                useDialog.show();
                break;
            case R.id.et_message:
                startActivityForResult(AddRemarkActivity.Companion.buildIntent(this, null), REQUEST_CODE_REMARK);
                break;
            case R.id.ll_red:
                // With nothing to choose from, the tap is ignored; the coupon row below works the
                // same way.
                if (preInfo != null && preInfo.hongbaos != null && !preInfo.hongbaos.isEmpty()) {
                    startActivityForResult(RedEnvelopOrCouponsListActivity.buildRedEnvelopIntent(this, preInfo.hongbaos, hongbaoId), REQUEST_CODE_RED_ENVELOP);
                }
                break;
            case R.id.ll_coupon:
                if (preInfo != null && preInfo.coupons != null && !preInfo.coupons.isEmpty()) {
                    startActivityForResult(RedEnvelopOrCouponsListActivity.buildCouponsIntent(this, preInfo.coupons, couponId), REQUEST_CODE_COUPONS);
                }
                break;
            case R.id.ll_shop_name:
                // Tapping the shop name just closes this screen.
                finish();
                break;
            case R.id.tv_toPay:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        // Ignored before any pricing and for a second tap in quick succession.
        if (preInfo == null || Utils.isFastDoubleClick()) {
            return;
        }
        // Self pickup needs no delivery address.
        if (!ziti && TextUtils.isEmpty(addrId)) {
            ToastUtil.show("请选择收货地址");
            return;
        }
        JSONObject params = buildParams();
        try {
            // A null remark leaves intro out of the request.
            params.put("intro", remark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/order/create", params.toString(), true, new OnRequestSuccess<BaseResponse<OrderCreated>>() {
            @Override
            public void onSuccess(String url, BaseResponse<OrderCreated> data) {
                OrderCreated order = data.getData();
                // The shop's stored cart is emptied even when the products came from the
                // multi-person string.
                SaveCommodityUtils.deleteAllCommodities(shopId);
                SaveCommodityUtils.clearShopCart(shopId);
                EventBus.getDefault().post(new MessageEvent("orderSubmitted"));
                // Payment continues in ToPayNewActivity with the server's order id and amount, and
                // this screen closes behind it.
                ToPayNewActivity.startActivity(ConfirmOrderActivity.this, order.order_id, Utils.parseDouble(order.amount), ToPayNewActivity.TO_WAIMAI);
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                // A blank error message falls back to 下单失败, and the screen stays open for another
                // try.
                ToastUtil.show(TextUtils.isEmpty(e.getMessage()) ? "下单失败" : e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or an empty result leaves every choice as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                addrId = data.getStringExtra("addr_id");
                requestPreInfo();
                break;
            case REQUEST_CODE_ZITI_ADDRESS:
                zitiAddrId = SelectZiTiAddressActivity.getResult(data);
                requestPreInfo();
                break;
            case REQUEST_CODE_REMARK:
                // The remark changes no price, so no request follows.
                remark = data.getStringExtra("remark");
                etMessage.setText(remark);
                break;
            case REQUEST_CODE_RED_ENVELOP:
                HongbaoBean hongbao = (HongbaoBean) data.getSerializableExtra(RedEnvelopOrCouponsListActivity.RESULT_PARAM_RED_ENVELOPE);
                // An empty pick sends no hongbao_id, and the reply then decides what applies.
                hongbaoId = hongbao == null ? null : hongbao.hongbao_id;
                requestPreInfo();
                break;
            case REQUEST_CODE_COUPONS:
                CouponsBean coupon = (CouponsBean) data.getSerializableExtra(RedEnvelopOrCouponsListActivity.RESULT_PARAM_COUPONS);
                couponId = coupon == null ? null : coupon.coupon_id;
                requestPreInfo();
                break;
        }
    }

    /**
     * The priced order of client/waimai/order/preinfo. Amounts are numbers as text; addr is the
     * chosen (or default) delivery address; hongbao_id / coupon_id the ones applied.
     */
    public static class OrderPreInfo {
        public String shop_title;
        public String shop_addr;
        public AddressBean addr;
        public String pei_time_label;
        /**
         * The only count given as a number; it is shown as 共n件商品.
         */
        public int product_number;
        public String package_price;
        public String freight;
        public String youhui_amount;
        public ArrayList<HongbaoBean> hongbaos;
        public String hongbao_id;
        public String hongbao_amount;
        public ArrayList<CouponsBean> coupons;
        public String coupon_id;
        public String coupon_amount;
        public String amount;
        public AddressBean ziti_addr;
        /**
         * peicards feed the purchase dialog and my_peicards the use dialog; card_reduce is shown
         * only while a card is in use.
         */
        public ArrayList<BuyDeliveryVipCardBean> peicards;
        public ArrayList<BuyDeliveryVipCardBean> my_peicards;
        public String buy_card_id;
        public String use_card_id;
        public String card_reduce;
    }

    /** The answer of client/waimai/order/create. */
    public static class OrderCreated {
        /**
         * order_id and the parsed amount go straight to ToPayNewActivity.
         */
        public String order_id;
        public String amount;
    }
}
