/*
 * Shows one order's detail screen. It reads the order id from the launching intent, posts it to
 * the order detail endpoint and parses the JSON with Gson. On success, BinddataView spreads the
 * response over the status, map, complaint, shop, delivery, order-info, hongbao and action-button
 * sections. The response is kept in mData, and most click handlers and actions read that copy, so
 * they only work after the first successful load. Each order action (pay, cancel, remind, confirm,
 * refund, customer service) posts a small JSON body and, on success, calls RequestData again, so
 * the whole screen is rebuilt from fresh data. The embedded AMap MapView gets its lifecycle calls
 * forwarded from the matching activity methods.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;
import com.dorronor.common.dialog.TipDialog;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.Data;
import com.dorronor.common.model.Data_Orederdetail;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.Response_Orederdetail;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.model.WaimaiModel;
import com.dorronor.common.model.YouHuiModel;
import com.dorronor.common.model.hongbaoModel;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ProgressDialogUtil;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.BottomSheetBehavior2;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.OrderDetailsActivityYouHuiAdapter;
import com.dorronor.waimai.dialog.CallPhoneDialog;
import com.dorronor.waimai.dialog.ComplainDialog;
import com.dorronor.waimai.dialog.OrderCancelDialog;
import com.dorronor.waimai.dialog.OrderHongBaoDialog;
import com.dorronor.waimai.dialog.ShareDialog;
import com.dorronor.waimai.model.ShareItem;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;
import com.liaoinstan.springview.utils.DensityUtil;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGestureListener so that the GestureDetector built in initOrderMap can route taps on
 * the rider map to onSingleTapUp.
 */
public class OrderDetailsActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    public static final String TAG = OrderDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key under which callers pass the order id. inintIntent copies it into order_id,
     * which is both the detail request parameter and the Hawk key that initHongBao uses to show
     * its popup once per order.
     */
    public static String ORDER_ID = "ORDER_ID";
    /**
     * Request code shared by the refund button in initBtn and by onActivityResult. Only a result
     * carrying this code together with RESULT_OK and non-null data leads to requestRefund.
     */
    private static final int REQUEST_CODE_REFUND = 18;
    @BindView(com.taihaomai.shb.R.id.title_tv)
    TextView titleTv;
    @BindView(com.taihaomai.shb.R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.iv_redbag)
    ImageView ivRedbag;
    @BindView(R.id.iv_complain)
    ImageView ivComplain;
    @BindView(R.id.iv_saoma)
    ImageView ivSaoma;
    /**
     * One map holds the shop, user and rider markers. Several methods set its visibility, but the
     * last setVisibility in initOrderMap, driven by needDisplayMap, decides it after each bind.
     */
    @BindView(R.id.map_staff)
    MapView mapStaff;
    @BindView(R.id.iv_staff_head)
    RoundImageView ivStaffHead;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.rl_staff)
    RelativeLayout rlStaff;
    @BindView(R.id.ll_shop_name)
    LinearLayout llShopName;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.ll_content_card)
    LinearLayout llContentCard;
    @BindView(R.id.youhui)
    ListViewForListView mYouhuiListview;

    @BindView(R.id.ll_allcomm)
    LinearLayout llAllcomm;
    @BindView(R.id.ll_delivery)
    LinearLayout llDelivery;
    @BindView(R.id.personguser)
    TextView persongUser;
    @BindView(R.id.rl_staff_info)
    RelativeLayout rlStaffInfo;
    @BindView(R.id.tv_staff_phone)
    TextView tvStaffPhone;
    @BindView(R.id.ll_staff_info)
    LinearLayout llStaffInfo;
    @BindView(R.id.tv_staff_table)
    TextView tvStaffTable;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.tv_delivery_mode)
    TextView tvDeliveryMode;
    @BindView(R.id.tv_packing_prices)
    TextView tvPackingPrices;
    @BindView(R.id.tv_delivery_prices)
    TextView tvDeliveryPrices;
    @BindView(R.id.tv_youhui)
    TextView tvYouhui;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_payway)
    TextView tvOrderPayway;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(com.taihaomai.shb.R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.nsv_scroll)
    NestedScrollView nsvScroll;
    @BindView(R.id.ll_btn_container)
    LinearLayout llBtnContainer;
    @BindView(R.id.ll_addr)
    LinearLayout llAddr;
    @BindView(R.id.tv_order_note)
    TextView tvOrderNote;
    /**
     * Payment countdown inside mLayOrderDescription. It is started either by initOrderStatus for
     * unpaid online orders with status "0" or by generateTimeButton. Both end listeners cancel the
     * order through CancelOrder2, and the listener set last replaces the earlier one.
     */
    @BindView(R.id.countdown)
    CountdownView countdownView;
    @BindView(R.id.order_description)
    LinearLayout mLayOrderDescription;
    @BindView(R.id.ll_refundtime)
    LinearLayout llRefundtime;
    /**
     * Counts down the refund window computed in initBtn and hides llRefundtime when it reaches
     * zero.
     */
    @BindView(R.id.refund_countdown)
    CountdownView refundCountdown;
    /**
     * Header whose size-change listener, set in initOrderMap, recomputes the scroll view's top
     * padding while the map is not needed.
     */
    @BindView(R.id.ll_orderdetail_head)
    MyOrderDetailHeadLinearLayout llOrderdetailHead;

    @BindView(R.id.tv_ziti_address)
    TextView tvZitiAddress;
    @BindView(R.id.tv_estimated_delivery_time)
    TextView tvEstimatedDeliveryTime;
    @BindView(R.id.tv_address_tag)
    TextView tvAddressTag;
    /**
     * Latest successful detail response, assigned first in BinddataView. Click handlers and most
     * action lambdas read this field rather than the response they were built from, so they act on
     * the newest bind.
     */
    private Response_Orederdetail mData;
    private OrderDetailsActivityYouHuiAdapter madapter;
    public static final String CALL_SHOP = "call_shop";
    public static final String CALL_STAFF = "call_staff";
    public static final String CALL_CSD = "call_csd";
    /**
     * Map controller taken from mapStaff in initMap. changeCamera and addMarkersToMap call it
     * directly, so it must be non-null before any marker or camera work.
     */
    private AMap aMap;
    private MarkerOptions markerOptions;
    /**
     * Current rider marker. addMarkersToMap destroys it before adding a new one, so repeated
     * refreshes keep a single rider marker on the map.
     */
    private Marker marker;
    private NumberFormat nf;
    /**
     * Set in the Glide callback of the marker helpers. Once non-null, initOrderMap stops adding
     * another user marker on later binds.
     */
    private Marker userMarker;
    private OrderCancelDialog orderCancelDialog;
    private ShareItem shareItems;
    private ShareDialog dialog;
    private PopupWindow mZiTiMaPopupWindow;
    private String order_id;
    /**
     * Text such as "2.3km" or "850m", built in addMarkersToMap from the straight-line distance
     * between the rider and userLatlng.
     */
    private String distanceBetweenStaffAndDestination;
    private GestureDetector gestureDetector;
    /**
     * Rider position and info-window text from the last addMarkersToMap call. onSingleTapUp passes
     * both to ShopMapActivity.
     */
    private LatLng deliveryStaffLocation;
    private String markerDescStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_order_details);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        ButterKnife.bind(this);
        // isFirst is raised before the first request so that onResume, which runs right after
        // onCreate, does not fire a second detail request. It becomes false only after a
        // successful bind in RequestData.
        isFirst = true;
        // MapView needs onCreate with the saved state before initMap calls getMap. onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        mapStaff.onCreate(savedInstanceState);
        // The rider row stays hidden until initOrderMap finds an assigned staff member.
        rlStaff.setVisibility(View.GONE);
        initMap();
        // initData runs first so that nf, the back button and the retry listener exist before
        // inintIntent starts the request whose callback uses them. Any exception from either call
        // is caught here, and the screen stays as inflated.
        try {
            initData();
            inintIntent();
        } catch (Exception e) {
        }
    }

    private void inintIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing ORDER_ID extra leaves order_id null. JSONObject.put with a null value
            // removes the key, so the request body is then just {}.
            order_id = intent.getStringExtra(ORDER_ID);
            RequestData(false);
        }
    }

    /**
     * Single entry point for loading and reloading the screen. The retry button, onResume and
     * every successful action callback come back here, and each success rebinds every section from
     * the new response.
     */
    private void RequestData(boolean isShow) {
        final JSONObject js = new JSONObject();
        try {
            js.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = js.toString();
        // Posts {"order_id": order_id} to the detail endpoint. The callback's onSuccess handles
        // both server-side errors and parse failures.
        HttpUtils.postUrl(this, "client/waimai/order/detail", str, false, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onSuccess(String url, String Json) {
                if (isRefresh) {
                    isRefresh = false;
                }

                Gson gson = new Gson();
                try {
                    // Parsing and the whole BinddataView chain run inside this try. A bad number
                    // or a missing object anywhere in the response (parseInt, parseDouble, null
                    // detail parts) therefore lands in the catch below. Sections bound before the
                    // failure keep their new values, and then the error view is shown.
                    Response_Orederdetail mdata = gson.fromJson(Json, Response_Orederdetail.class);
                    if (mdata.error.equals("0")) {
                        BinddataView(mdata);
                        statusview.showContent();
                        // Only a successful bind clears isFirst, which lets onResume refresh from
                        // then on. After a failed first load, only the retry button reloads.
                        isFirst = false;
                    } else {
                        // A non-"0" error code is handed to Utils.exit with this activity before
                        // the server message is toasted, and then the error view replaces the
                        // content.
                        Utils.exit(OrderDetailsActivity.this, mdata.error);
                        ToastUtil.show(mdata.message);
                        requestFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getString(R.string.数据解析异常));
                    requestFailed();
                    Utils.saveCrashInfo2File(e);

                }
            }

            @Override
            public void onErrorAnimate() {
                // Transport-level failure also ends in the error view, so the user can retry.
                requestFailed();
            }
        });
    }

    /**
     * Switches the status view to its error layout. Its retry button, wired in initData, calls
     * RequestData again.
     */
    private void requestFailed() {
        statusview.showError();
        if (isRefresh) {
            isRefresh = false;
        }
    }

    private void initData() {
        titleTv.setText(R.string.订单详情);
        // nf formats the freight and packing prices in initShop, which runs only after the first
        // response, long after this assignment.
        nf = NumberFormatUtils.getInstance();
        backIv.setOnClickListener((v) -> {
            finish();
        });
        orderCancelDialog = new OrderCancelDialog(this);
        // A retry tap is ignored when Utils.isFastDoubleClick reports a rapid repeat, so a quick
        // double tap issues one request.
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                RequestData(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //配送状态的地图状态
    private boolean lastNeesMapFlag;

    /**
     * Places markers and decides whether the map is shown. It relies on initOrderStatus having run
     * first in BinddataView, because userLatlng and ShopAnduser, which gate and label the rider
     * marker, are set there.
     */
    private void initOrderMap(Response_Orederdetail mdata) {

        OrderdetailModel detail = mdata.getData().getDetail();
        StaffModel staff = detail.getStaff();
        // needMove is true when no rider is assigned (staff missing or staff_id "0"). Only then
        // does the shop or pickup marker pan the camera; with a rider, addMarkersToMap centers on
        // the rider instead.
        boolean needMove = (staff == null || "0".equals(staff.getStaff_id()));
        AddressBean zitiAddr = detail.getZiti_addr();
        // shopMarker is assigned only inside the Glide callback, so it stays null until the icon
        // bitmap is ready. Once set, later binds skip re-adding the shop marker.
        if (shopMarker == null) {
            WaimaiModel waimai = detail.getWaimai();
            LatLng latLng;
            // Pickup orders (pei_type "3") that carry a ziti_addr put this marker at the pickup
            // point. Every other order uses the shop's coordinates from waimai.
            if ("3".equals(detail.getPei_type()) && zitiAddr != null) {
                latLng = new LatLng(Utils.parseDouble(zitiAddr.lat), Utils.parseDouble(zitiAddr.lng));
            } else {
                latLng = new LatLng(Utils.parseDouble(waimai.getLat()), Utils.parseDouble(waimai.getLng()));
            }
            addImageMarkerResImage(latLng, R.mipmap.icon_shop_mark, needMove, true);
        }
        if (userMarker == null) {
            OrderdetailModel detail1 = detail;
            LatLng latLng = new LatLng(Utils.parseDouble(detail1.getLat()), Utils.parseDouble(detail1.getLng()));
            // The user marker is added only when Hawk holds a "user" Data entry with a non-empty
            // face. The icon drawn is the bundled icon_user_mark resource, not that face.
            Data data = (Data) Hawk.get("user");
            if (data != null && !TextUtils.isEmpty(data.face)) {
                addImageMarkerResImage(latLng, R.mipmap.icon_user_mark, false, false);
            }
        }

        // With no rider, the map and all rider panels are hidden. Otherwise the rider's name,
        // phone and avatar are filled in, and the map is hidden early only when the rider has no
        // latitude. The last line of this method can still show it again.
        if (staff == null || "0".equals(staff.getStaff_id())) {
            mapStaff.setVisibility(View.GONE);
            rlStaff.setVisibility(View.GONE);
            llStaffInfo.setVisibility(View.GONE);
            rlStaffInfo.setVisibility(View.GONE);
        } else {
            rlStaffInfo.setVisibility(View.VISIBLE);
            llStaffInfo.setVisibility(View.VISIBLE);
            tvStaffPhone.setText(staff.getMobile());
            persongUser.setText(staff.getName());
            if (staff.getLat() == null) {
                mapStaff.setVisibility(View.GONE);
            }
            rlStaff.setVisibility(View.VISIBLE);
            tvStaffName.setText(staff.getName());
            Utils.LoadUrlImage(this, staff.getFace(), ivStaffHead);
            // initMap has already taken aMap from mapStaff, so this block runs only if that
            // earlier getMap returned null.
            if (aMap == null) {
                staffFlag = true;
                aMap = mapStaff.getMap();
                UiSettings mUiSettings;
                mUiSettings = aMap.getUiSettings();
                mUiSettings.setZoomControlsEnabled(false);
            }

            LatLng latLng = null;
            if (staff.getLat() != null && staff.getLng() != null) {
                // Both coordinates must be present. Double.parseDouble throws on a non-numeric
                // value, and that exception ends the bind inside RequestData's catch.
                latLng = new LatLng(Double.parseDouble(staff.getLat()), Double.parseDouble(staff.getLng()));
            }
            // userLatlng is only set by initOrderStatus, for platform delivery (pei_type "1") in
            // certain statuses. When it is null, no rider marker is added and no touch listener is
            // installed; the same holds when the rider has no coordinates. The listener returns
            // true for every event, so the map itself never pans
            // or zooms; a tap is routed to onSingleTapUp instead.
            if (userLatlng != null && latLng != null) {
                addMarkersToMap(latLng);
                gestureDetector = new GestureDetector(this, this);
                mapStaff.setOnTouchListener((v, event) -> {
                    gestureDetector.onTouchEvent(event);
                    Log.e(TAG, "initOrderMap: ");
                    return true;
                });
            }
        }

        // The map is wanted for order_status 0 to 3 when the order is paid (pay_status 1) or is
        // unpaid with online_pay "0". Example: status 2 and paid gives true; status 1, unpaid and
        // online_pay "1" gives false; status 4 or -1 always gives false.
        boolean needDisplayMap = false;
        OrderdetailModel detail1 = detail;
        int orderStatus = Utils.parseInt(detail1.getOrder_status());
        if (orderStatus >= 0 && orderStatus < 4) {
            if (Utils.parseInt(detail1.getPay_status()) == 1) {
                needDisplayMap = true;
            }
            if ("0".equals(detail1.getPay_status()) && "0".equals(detail1.getOnline_pay())) {
                needDisplayMap = true;
            }
        }


        // When the need changes, the scroll view gets a BottomSheetBehavior2 with a 200dp peek so
        // it slides over the map, or it loses its behavior. The top padding is cleared in both
        // cases.
        if (lastNeesMapFlag != needDisplayMap) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nsvScroll.getLayoutParams();
            if (needDisplayMap) {
                BottomSheetBehavior2 behavior = new BottomSheetBehavior2(this, null);
                behavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                layoutParams.setBehavior(behavior);
            } else {
                layoutParams.setBehavior(null);
            }
            nsvScroll.setLayoutParams(layoutParams);
            nsvScroll.setPadding(0, 0, 0, 0);
        } else if (!needDisplayMap) {
            int bottom = llHead.getBottom();
            nsvScroll.setPadding(0, bottom - DensityUtil.dip2px(this, 44), 0, 0);
            llOrderdetailHead.setOnSizeChangedListener(new MyOrderDetailHeadLinearLayout.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    Log.d(TAG, "onSizeChanged: 重新设置头部高度空间");
                    int bottom = llHead.getBottom();
                    nsvScroll.setPadding(0, bottom - DensityUtil.dip2px(OrderDetailsActivity.this, 44), 0, 0);

                }
            });
        }

        // This final setVisibility overrides every earlier mapStaff visibility call made by
        // initOrderStatus and above, so after each bind the map shows exactly when needDisplayMap
        // is true.
        lastNeesMapFlag = needDisplayMap;
        mapStaff.setVisibility(needDisplayMap ? View.VISIBLE : View.GONE);
    }

    /**
     * Passed to CallPhoneDialog at the end of initOrderStatus. Some order statuses set it true, as
     * does the map-controller branch in initOrderMap, and nothing clears it.
     */
    private boolean staffFlag = false;
    private Marker shopMarker;
    private CallPhoneDialog callPhoneDialog;
    private boolean isRefresh = false;

    /**
     * Loads an image from a URL string through Glide at 30dp square and adds it as a non-draggable
     * marker once ready. isShop decides whether the result is remembered as shopMarker or
     * userMarker, and needMove pans the camera there. The marker appears after this method has
     * returned.
     */
    private void addImageMarker(LatLng latLng, String logo, boolean needMove, boolean isShop) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(this).asBitmap().load(logo).into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(resource)).draggable(false);
                Marker temp = mapStaff.getMap().addMarker(options);
                if (isShop) {
                    shopMarker = temp;
                } else {
                    userMarker = temp;
                }
                if (needMove) {
                    changeCamera(CameraUpdateFactory.changeLatLng(latLng), null);
                }
            }
        });
    }

    /**
     * Same flow as addImageMarker, but the icon comes from a drawable resource id. initOrderMap
     * uses this variant for both the shop and the user marks.
     */
    private void addImageMarkerResImage(LatLng latLng, int logo, boolean needMove, boolean isShop) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(this).asBitmap().load(logo).into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(resource)).draggable(false);
                Marker temp = mapStaff.getMap().addMarker(options);
                if (isShop) {
                    shopMarker = temp;
                } else {
                    userMarker = temp;
                }
                if (needMove) {
                    changeCamera(CameraUpdateFactory.changeLatLng(latLng), null);
                }
            }
        });
    }

    /**
     * Turns on the own-location layer with a transparent accuracy circle and fill, plus the
     * location button. setMinZoomLevel(16) keeps the user from zooming out past level 16.
     */
    private void initMap() {
        //初始化地图控制器对象
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.strokeColor(Color.TRANSPARENT);
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        aMap = mapStaff.getMap();
        if (aMap != null) {
            //设置地图属性
            aMap.setMyLocationStyle(locationStyle);
            //可触发定位并显示当前位置
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
//        地图缩放级别
            aMap.setMinZoomLevel(16);
        }

    }

    private LatLng userLatlng;//判断是商家的位置还是用户的位置
    /**
     * Name of the distance target inserted into the rider's info text. For example, "商店" with
     * 1.2km gives "距商店还有1.2km".
     */
    private String ShopAnduser = "";

    /**
     * Precondition: userLatlng is non-null, which the caller checks. The distance is a straight
     * line in metres truncated to int and shown with one truncated decimal from 1000m up. 2345
     * gives 2345/1000 = 2 and 2345%1000/100 = 3, so "2.3km"; 1050 gives "1.0km"; 850 gives "850m".
     */
    private void addMarkersToMap(LatLng latLng) {
        LatLng UserLatLng = new LatLng(userLatlng.latitude, userLatlng.longitude);
        int distance = (int) AMapUtils.calculateLineDistance(latLng, UserLatLng);
        //以KM为单位的距离
        if (distance / 1000 > 0) {
            distanceBetweenStaffAndDestination = distance / 1000 + "." + String.valueOf(distance % 1000 / 100) + "km";
        } else {
            distanceBetweenStaffAndDestination = distance + "m";
        }

        // Centers on the rider at zoom 18, tilt 30 and bearing 30, animated over one second by
        // changeCamera.
        changeCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, 18, 30, 30)), null);
        markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_mark)).title(getString(R.string.骑手位置)).snippet("距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination
        ).draggable(true);
        markerDescStr = "距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination;
        this.deliveryStaffLocation = latLng;
        // The old rider marker is destroyed before the new one is added. showInfoWindow then keeps
        // the distance text visible without a tap.
        if (marker != null) {
            marker.destroy();
        }
        marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    /**
     * Every camera move in this screen animates over 1000ms through the aMap field, so aMap must
     * be non-null when this is called.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 1000, callback);
    }

    /**
     * online_pay "1" and "0" pick the payment label; any other value keeps the previous text.
     * dateline is in seconds (elsewhere it is multiplied by 1000), and "0" shows 未支付 instead of a
     * time. A null or empty intro shows 无.
     */
    private void initOrderInfo(Response_Orederdetail mdata) {
        tvOrderNum.setText(mdata.getData().getDetail().getOrder_id());
        if (mdata.getData().getDetail().getOnline_pay().equals("1")) {
            tvOrderPayway.setText(R.string.在线支付_方式);
        } else if (mdata.getData().getDetail().getOnline_pay().equals("0")) {
            tvOrderPayway.setText(R.string.货到付款_方式);
        }
        if (!mdata.getData().getDetail().getDateline().equals("0")) {
            tvOrderTime.setText(Utils.convertDate(Long.parseLong(mdata.getData().getDetail().getDateline()), null));

        } else {
            tvOrderTime.setText("未支付");
        }
        if (mdata.getData().getDetail().getIntro() != null && mdata.getData().getDetail().getIntro().length() > 0) {
            tvOrderNote.setText("" + mdata.getData().getDetail().getIntro());
        } else {
            tvOrderNote.setText("无");
        }
    }

    /**
     * For each pei_type, pei_time "0" shows a fixed text instead of a time: 立即自提 for "3", 尽快送达
     * otherwise. Calling equals on getPei_type and getPei_time needs both to be non-null, or the
     * bind ends in RequestData's catch.
     */
    private void initDeliveryInfo(Response_Orederdetail mdata) {
        if (mdata.getData().getDetail().getPei_type().equals("3")) {
            if (mdata.getData().getDetail().getPei_time().equals("0")) {
                tvDeliveryTime.setText("立即自提");
            } else {
                tvDeliveryTime.setText("" + Utils.convertDate(Long.parseLong(mdata.getData().getDetail().getPei_time()), null));
            }
        } else {
            if (mdata.getData().getDetail().getPei_time().equals("0")) {
                tvDeliveryTime.setText("尽快送达");
            } else {
                tvDeliveryTime.setText("" + Utils.convertDate(Long.parseLong(mdata.getData().getDetail().getPei_time()), null));
            }
        }
        if ("3".equals(mdata.getData().getDetail().getPei_type())) {
            tvAddressTag.setText(R.string.自提地址);
        } else {
            tvAddressTag.setText(R.string.收货地址);
        }

        // pei_type "0", "1" and "3" each set their own labels. Any other value leaves the delivery
        // mode, staff label and address from the previous bind.
        if (mdata.getData().getDetail().getPei_type().equals("3")) {
            tvDeliveryMode.setText("自提");
            if (mdata.getData().getDetail().getSpend_number() != null && mdata.getData().getDetail().getSpend_number().length() > 0) {
                // The pickup code is kept in the scan icon's tag. initZiTiMaPopupWindow reads it
                // back to draw the code and its title.
                ivSaoma.setTag(mdata.getData().getDetail().getSpend_number());
            }
            AddressBean zitiAddr = mdata.getData().getDetail().getZiti_addr();
            // A pickup order with an address shows that address in blue in place of llAddr.
            // Without one, llAddr is shown again and tvZitiAddress is hidden.
            if (zitiAddr != null) {
                tvZitiAddress.setText(zitiAddr.addr);
                tvZitiAddress.setTextColor(Color.parseColor("#4A9FFD"));
                tvZitiAddress.setVisibility(View.VISIBLE);

                llAddr.setVisibility(View.GONE);
            } else {
                tvZitiAddress.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);

            }
        } else if (mdata.getData().getDetail().getPei_type().equals("0")) {
            tvDeliveryMode.setText("商家配送");
            tvStaffTable.setText("商家配送");
            ivSaoma.setVisibility(View.GONE);
            // Types "0" and "1" build the same four-line block from contact, mobile, addr and
            // house. A null part appears as the text "null" through string concatenation.
            tvDeliveryAddress.setText((mdata.getData().getDetail().getContact() + "\n" + mdata.getData().getDetail().getMobile()) + "\n" + mdata.getData().getDetail().getAddr() + "\n" + mdata.getData().getDetail().getHouse());
        } else if (mdata.getData().getDetail().getPei_type().equals("1")) {
            tvDeliveryMode.setText("平台配送");
            tvStaffTable.setText("平台配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText((mdata.getData().getDetail().getContact() + "\n" + mdata.getData().getDetail().getMobile()) + "\n" + mdata.getData().getDetail().getAddr() + "\n" + mdata.getData().getDetail().getHouse());
        }


    }

    /**
     * freight must be exactly "0.00" to show 免费配送. Values like "0" or "0.0" go through nf and are
     * formatted like any other amount.
     */
    private void initShop(Response_Orederdetail mdata) {
        tvShopName.setText(mdata.getData().getDetail().getWaimai().getTitle());
        if (mdata.getData().getDetail().getFreight().equals("0.00")) {
            tvDeliveryPrices.setText(R.string.免费配送);
        } else {
            tvDeliveryPrices.setText(nf.format(Double.parseDouble(mdata.getData().getDetail().getFreight())));
        }
        tvPackingPrices.setText(nf.format(Double.parseDouble(mdata.getData().getDetail().getPackage_price())));
        inintYouhuiList(mdata.getData().getDetail().getYouhui());

        // The discount is total_price minus amount. Example: total 35.50 and amount 30.00 put 5.50
        // in tvYouhui, 30.00 in tvTotalPrice and 35.50 in tvTotal, each formatted.
        // Double.parseDouble here throws on null or non-numeric values, which aborts the bind.
        double youhui = Double.parseDouble(mdata.getData().getDetail().getTotal_price()) - Double.parseDouble(mdata.getData().getDetail().getAmount());
        double amount = Utils.parseDouble(mdata.getData().getDetail().getAmount());
        double total = Utils.parseDouble(mdata.getData().getDetail().getTotal_price());
        tvYouhui.setText(NumberFormatUtils.getInstance().format(youhui));
        tvTotalPrice.setText(NumberFormatUtils.getInstance().format(amount));
        tvTotal.setText(NumberFormatUtils.getInstance().format(total));
        bindProductsInfo(mdata.getData().getDetail().getProducts());
    }

    /**
     * ButterKnife routes these nine ids here. Apart from iv_redbag, every branch reads mData,
     * directly or through initZiTiMaPopupWindow, and mData exists only after the first successful
     * load. personguser has no case, so its clicks do nothing.
     */
    @OnClick({R.id.iv_call, R.id.iv_redbag, R.id.iv_saoma, R.id.ll_staff_bounty, R.id.ll_staff_call, R.id.iv_complain, R.id.ll_shop_name, R.id.personguser, R.id.tv_order_status})
    public void onClick(View view) {
        Intent shopIntent = new Intent();
        switch (view.getId()) {
            case R.id.iv_call:
                StaffModel staff = mData.getData().getDetail().getStaff();
                final WaimaiModel waimai = mData.getData().getDetail().getWaimai();
                boolean flag = staff != null && !TextUtils.isEmpty(staff.getMobile());
                // Each sheet item's tag is the phone number to dial. Picking one dismisses the
                // sheet and hands the tag to Utils.dialPhone.
                QMUIBottomSheet.BottomListSheetBuilder sheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this).setGravityCenter(true).setAddCancelBtn(true).setAllowDrag(true).setCancelText(getString(R.string.取消)).setRadius(0).setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    Utils.dialPhone(this, tag);
                });
                // Entries are added in this order: rider (only with a mobile), shop, then customer
                // service (only when kefu_phone is set).
                if (flag) {
                    sheetBuilder.addItem(getString(R.string.联系骑手), staff.getMobile());
                }
                // With both shop numbers present there are two entries. Otherwise there is one
                // entry, preferring phone over spare_phone; if both are empty, that entry still
                // appears with an empty number.
                if (!TextUtils.isEmpty(waimai.getPhone()) && !TextUtils.isEmpty(waimai.getSpare_phone())) {
                    sheetBuilder.addItem(getString(R.string.contact_shop1), waimai.getPhone());
                    sheetBuilder.addItem(getString(R.string.contact_shop2), waimai.getSpare_phone());
                } else {
                    //正常情况下电话和备用电话的其中一个可能是空
                    sheetBuilder.addItem(getString(R.string.contact_shop), TextUtils.isEmpty(waimai.getPhone()) ? waimai.getSpare_phone() : waimai.getPhone());
                }
                String kefu = mData.getData().getDetail().getKefu_phone();
                if (!TextUtils.isEmpty(kefu)) {
                    sheetBuilder.addItem(getString(R.string.联系客服), kefu);
                }
                sheetBuilder.build().show();
                break;
            case R.id.iv_redbag:
                // shareItems comes from initHongBao in the latest bind, so it is null until one
                // has completed.
                dialog = new ShareDialog(this);
                dialog.setItem(shareItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.iv_saoma:
                initZiTiMaPopupWindow();
                break;
            case R.id.ll_staff_bounty:
                // Needs a non-null staff, as does the dial branch below; both follow the staff's
                // own link or mobile.
                Utils.dealWithHomeLink(this, mData.getData().getDetail().getStaff().getLink(), null);
                break;
            case R.id.ll_staff_call:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent DialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mData.getData().getDetail().getStaff().getMobile());
                DialIntent.setData(data);
                startActivity(DialIntent);
                break;
            case R.id.iv_complain:
                // complainFlag (from initcomplain) offers a choice between a shop and a rider
                // complaint. Without it, the shop complaint screen opens directly, and only while
                // complaint is "0".
                if (complainFlag) {
                    inintShowComplainView();
                } else {
                    if (mData.getData().getDetail().getComplaint().equals("0")) {
                        Intent intent = new Intent(this, ComplainActivity.class);
                        intent.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        intent.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            intent.putExtra("shopid", mData.getData().getDetail().getWaimai().getShop_id());
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.show("已投诉");
                    }
                }

                break;
            case R.id.ll_shop_name:
                shopIntent.setClass(this, ShopActivity.class);
                // ShopActivity receives the shop id under the "TYPE" extra here, unlike
                // ShopCreatOrder, which uses ShopActivity.SHOP_ID.
                shopIntent.putExtra("TYPE", mData.getData().getDetail().getWaimai().getShop_id());
                startActivity(shopIntent);
                break;
            case R.id.tv_order_status:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WEB_URL", mData.getData().getDetail().getLink());
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the amount, order id and source to ToPayNewActivity, plus the payment deadline in
     * milliseconds: pay_ltime minutes after the dateline seconds. Example: pay_ltime 15 and
     * dateline 1000 give (15*60 + 1000) * 1000 = 1,900,000. This screen finishes after starting
     * payment.
     */
    private void goPay() {
        OrderdetailModel detail = mData.getData().getDetail();
        Intent intent = new Intent(this, ToPayNewActivity.class);
        intent.putExtra(ToPayNewActivity.MONEY, Double.parseDouble(detail.getAmount()));
        intent.putExtra(ToPayNewActivity.ORDER_ID, detail.getOrder_id());
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        long endTimestamp = (Utils.parseInt(detail.getPay_ltime()) * 60 + Utils.parseLong(detail.getDateline())) * 1000;
        intent.putExtra("countdownTime", endTimestamp);
        startActivity(intent);
        finish();
    }

    /**
     * The evaluation viewer gets the comment id and the delivery type of the current mData.
     */
    private void lookEnvaluation() {
        Intent intent = new Intent(this, LookMerchantEvaluationActivity.class);
        intent.putExtra("comment_id", mData.getData().getDetail().getComment_id());
        intent.putExtra("peitype", mData.getData().getDetail().getPei_type());
        startActivity(intent);
    }

    /**
     * Runs on the main thread, because getDistinctedProducts observes on it; the loop only logs
     * each product and the thread name. Packs the shop, products and order fields into an
     * OrderInfoBean for MerchantEvaluationActivity's "model" extra.
     */
    private void goToEvaluation(ArrayList<ProductModle> productModles) {
        for (ProductModle productModle : productModles) {
            Log.e(TAG, "goToEvaluation: " + productModle.getProduct_name() + Thread.currentThread().getName());
        }
        MerchantEvaluationActivity.OrderInfoBean orderInfoBean = new MerchantEvaluationActivity.OrderInfoBean();
        orderInfoBean.shop_logo = mData.getData().getDetail().getWaimai().getLogo();
        orderInfoBean.shop_title = mData.getData().getDetail().getWaimai().getTitle();
        orderInfoBean.products = productModles;
        orderInfoBean.time = mData.getData().getDetail().getTime();
        orderInfoBean.order_id = mData.getData().getDetail().getOrder_id();
        orderInfoBean.spend_number = mData.getData().getDetail().getSpend_number();
        orderInfoBean.jifen_total = mData.getData().getDetail().getJifen_total();
        orderInfoBean.pei_type = mData.getData().getDetail().getPei_type();
        // The default scores are read inside a try, so a failure there leaves them unset while the
        // evaluation screen still opens.
        try {
            orderInfoBean.default_shop_score = mData.getData().getDetail().default_shop_score;
            orderInfoBean.default_peisong_score = mData.getData().getDetail().default_peisong_score;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MerchantEvaluationActivity.class);
        intent.putExtra("model", orderInfoBean);
        startActivity(intent);
    }

    /**
     * Flattens the products of all baskets, skipping empty baskets, and keeps the first product
     * per product_id: baskets [p1, p2] and [p2, p3] give [p1, p2, p3]. The work is subscribed on
     * the io scheduler and delivered on the main thread. A null or empty list returns at once;
     * all-empty baskets still open the evaluation with an empty list.
     */
    private void getDistinctedProducts(ArrayList<OrderdetailModel.ProductBean> productBeans) {
        if (productBeans == null || productBeans.size() == 0) {
            return;
        }
        Observable.fromIterable(productBeans)
                .filter(productBean -> productBean.getProduct() != null && productBean.getProduct().size() > 0)
                .flatMap(productBean -> Observable.fromIterable(productBean.getProduct()))
                .distinct(ProductModle::getProduct_id).toList(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> goToEvaluation(list));

    }

    /**
     * Set by initcomplain and read by the complain icon. Nothing resets it, so once true it stays
     * true for later binds.
     */
    private boolean complainFlag = false;

    /**
     * True when order_status >= 2 and both staff_id and the shop's shop_id are positive. Example:
     * status 3, staff_id "12" and shop_id "5" set it; staff_id "0" does not. Integer.parseInt
     * throws on null or non-numeric values, aborting the bind after status and map are drawn.
     */
    private void initcomplain() {
        if (Integer.parseInt(mData.getData().getDetail().getOrder_status()) >= 2 && Integer.parseInt(mData.getData().getDetail().getStaff_id()) > 0 && Integer.parseInt(mData.getData().getDetail().getWaimai().getShop_id()) > 0) {
            complainFlag = true;
        }
    }

    /**
     * A new ComplainDialog is built for each tap, and the selected type string picks the target.
     * Type strings other than the two cases below do nothing.
     */
    private void inintShowComplainView() {
        ComplainDialog dialog = new ComplainDialog(this);
        dialog.setOnCallPhoneListener(new ComplainDialog.OnSelectListener() {
            @Override
            public void selectListener(String type) {
                switch (type) {
                    case "compainshop":
                        Intent intent = new Intent(OrderDetailsActivity.this, ComplainActivity.class);
                        intent.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        intent.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            intent.putExtra("shopid", mData.getData().getDetail().getWaimai().getShop_id());
                        }
                        startActivity(intent);
                        break;
                    // The rider complaint sends orderid, phone and staffid. The staffid extra is
                    // only added when the shop id is non-null.
                    case "compainstaff":
                        Intent intent1 = new Intent(OrderDetailsActivity.this, ComplainActivity.class);
                        intent1.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        intent1.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            intent1.putExtra("staffid", mData.getData().getDetail().getStaff_id());
                        }
                        startActivity(intent1);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh full-screen, focusable popup on each tap. ivSaoma's tag, set in
     * initDeliveryInfo, supplies both the title and the 80x80 code image from
     * CodeUtils.createImage. If the tag was never set, string concatenation turns it into "null".
     */
    private void initZiTiMaPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.waimai_order_zitima_layout, null);
        TextView mTvZiTiMaTitle = view.findViewById(R.id.ZiTiMaTitle_tv);
        mTvZiTiMaTitle.setText(ivSaoma.getTag() + "");
        ImageView mIvZiTiMa = view.findViewById(R.id.ZiTiMaTitle_Iv);
        LinearLayout mLayZiTiMa = view.findViewById(R.id.ZiTiMaTitle_Layout);
        mZiTiMaPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // spend_status "0" draws the code fully opaque. Any other value dims it to alpha 127,
        // about half.
        if (mData.getData().getDetail().getSpend_status().equals("0")) {
            mIvZiTiMa.setAlpha(255);
        } else {
            mIvZiTiMa.setAlpha(127);
        }
        mZiTiMaPopupWindow.setContentView(view);
        mZiTiMaPopupWindow.setOutsideTouchable(true);
        mZiTiMaPopupWindow.setFocusable(true);
        // Tapping the popup's layout closes it. setOutsideTouchable also allows dismissal by
        // touches outside its content.
        mLayZiTiMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZiTiMaPopupWindow != null && mZiTiMaPopupWindow.isShowing()) {
                    mZiTiMaPopupWindow.dismiss();
                }
            }
        });
        Bitmap bitmap = CodeUtils.createImage(ivSaoma.getTag() + "", 80, 80, null);
        mIvZiTiMa.setImageBitmap(bitmap);
        if (mZiTiMaPopupWindow != null && !mZiTiMaPopupWindow.isShowing()) {
            // The popup is centered over the status view, which covers the whole screen content.
            mZiTiMaPopupWindow.showAtLocation((View) findViewById(R.id.multiplestatusview), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Every result goes to UMShareAPI first so share callbacks complete. After that, a RESULT_OK
     * refund result with data passes its reason and orderId extras to requestRefund.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REFUND && data != null) {
            String reason = data.getStringExtra("reason");
            String orderId = data.getStringExtra("orderId");
            requestRefund(orderId, reason);
        }
    }

    /**
     * Reorder: clears this shop's saved cart first, then, only for an order with exactly one
     * basket, passes that basket's products to ShopActivity as ORDER_AGAIN. The cart is cleared
     * before the basket check, so it is emptied even when the null or multi-basket case ends with
     * the error toast.
     */
    private void ShopCreatOrder() {
        /**
         * 取到shop ID，同时清空该店的购物车
         */
        OrderdetailModel detail = mData.getData().getDetail();
        SaveCommodityUtils.clearShopCart(detail.getWaimai().getShop_id());
        ArrayList<OrderdetailModel.ProductBean> products = detail.getProducts();

        if (products != null && products.size() == 1) {
            ArrayList<ProductModle> productModles = products.get(0).getProduct();
            ArrayList<ProductModle> validProducts = new ArrayList<>();
            for (ProductModle productModle : productModles) {
                // huangou_id "0" keeps a product, while "3" skips it. Only the remaining rows are
                // passed on.
                int huangou = Utils.parseInt(productModle.getHuangou_id());
                if (huangou > 0) {
                    continue;//过滤掉换购商品
                }
                validProducts.add(productModle);
            }
            Intent intent = new Intent(this, ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, detail.getWaimai().getShop_id());
            intent.putExtra(ShopActivity.ORDER_AGAIN, validProducts);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * A null reason stops with a toast and no request. Otherwise order_id and reason go to the
     * payback endpoint: success toasts the server message and reloads the detail, and a non-"0"
     * error goes to Utils.exit plus a toast. Network errors show nothing here.
     */
    private void requestRefund(String orderId, String reason) {
        OrderCancelDialog dialog = new OrderCancelDialog(this);
        if (reason == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", orderId);
            js.put("reason", reason);
            String str = js.toString();
            HttpUtils.postUrl(this, "client/waimai/order/payback", str, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {
                }

                @Override
                public void onSuccess(String url, String Json) {
                    Gson gson = new Gson();
                    SharedResponse mdata = gson.fromJson(Json, SharedResponse.class);
                    if (mdata.error.equals("0")) {
                        ToastUtil.show(mdata.message);
                        RequestData(true);
                    } else {
                        Utils.exit(OrderDetailsActivity.this, mdata.error);
                        ToastUtil.show(mdata.message);
                    }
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
     * Asks for confirmation in a TipDialog whose buttons are relabelled 确认 and 取消. Only the
     * positive button posts to the confirm endpoint, and the response is parsed only when the
     * callback's url matches that endpoint. Success reloads the whole detail.
     */
    private void orderConfirm() {
        TipDialog Confirmdialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject js = new JSONObject();
                    js.put("order_id", mData.getData().getDetail().getOrder_id());
                    String str = js.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/confirm", str, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {
                        }

                        @Override
                        public void onSuccess(String url, String Json) {
                            if (url.equals("client/waimai/order/confirm")) {
                                Gson gson = new Gson();
                                SharedResponse mshare = gson.fromJson(Json, SharedResponse.class);
                                if (mshare.error.equals("0")) {
                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsActivity.this, mshare.error);
                                    ToastUtil.show(mshare.message);
                                }
                            }
                        }

                        @Override
                        public void onErrorAnimate() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setNegativeListener() {

            }
        });
        Confirmdialog.setMessage("确认收货吗？");
        Confirmdialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView tipPositive, TextView tipNegative) {
                tipPositive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        Confirmdialog.show();
    }

    /**
     * Same confirm-then-post pattern as orderConfirm, against the kefu endpoint. It takes the
     * order id from the data passed in rather than from mData, and success toasts and reloads.
     */
    private void callkefu(final Data_Orederdetail data) {
        TipDialog kefudialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject js = new JSONObject();
                    js.put("order_id", data.getDetail().getOrder_id());
                    String str = js.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/kefu", str, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {
                        }

                        @Override
                        public void onSuccess(String url, String Json) {
                            if (url.equals("client/waimai/order/kefu")) {
                                Gson gson = new Gson();
                                SharedResponse mdata = gson.fromJson(Json, SharedResponse.class);
                                if (mdata.error.equals("0")) {
                                    ToastUtil.show("申请成功耐心等待！");

                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsActivity.this, mdata.error);
                                    ToastUtil.show(mdata.message);
                                }
                            }
                        }

                        @Override
                        public void onErrorAnimate() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setNegativeListener() {

            }
        });
        kefudialog.setMessage("确认申请客服介入吗？");
        kefudialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView tipPositive, TextView tipNegative) {
                tipPositive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        kefudialog.show();
    }


    private void CancelOrder(final String order_id) {
        TipDialog canceldialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                // The payment countdown block is hidden as soon as the user confirms, before the
                // chargeback request answers.
                mLayOrderDescription.setVisibility(View.GONE);
                try {
                    JSONObject js = new JSONObject();
                    js.put("order_id", order_id);
                    String str = js.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/chargeback", str, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {
                        }

                        @Override
                        public void onSuccess(String url, String Json) {
                            if (url.equals("client/waimai/order/chargeback")) {
                                Gson gson = new Gson();
                                SharedResponse mshare = gson.fromJson(Json, SharedResponse.class);
                                if (mshare.error.equals("0")) {
                                    // Success reloads the detail, which redraws the status and
                                    // rebuilds the buttons from the new show_btn.
                                    RequestData(true);


                                } else {
                                    Utils.exit(OrderDetailsActivity.this, mshare.error);
                                    ToastUtil.show(mshare.message);
                                }
                            }
                        }

                        @Override
                        public void onErrorAnimate() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setNegativeListener() {

            }
        });
        canceldialog.setMessage("确认取消订单吗？");
        canceldialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView tipPositive, TextView tipNegative) {
                tipPositive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        canceldialog.show();
    }

    /**
     * Posts the remind request with the given id. Success toasts 催单成功 and reloads.
     */
    private void orderRemind(String order_id) {
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", order_id);
            String str = js.toString();
            HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/remind", str, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {
                }

                @Override
                public void onSuccess(String url, String Json) {
                    try {
                        Gson gson = new Gson();
                        SharedResponse shareResponse = gson.fromJson(Json, SharedResponse.class);
                        if (shareResponse.error.equals("0")) {
                            ToastUtil.show(getString(R.string.催单成功));
                            RequestData(true);
                        } else {
                            Utils.exit(OrderDetailsActivity.this, shareResponse.error);
                            ToastUtil.show(shareResponse.message);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(getString(R.string.数据解析异常));
                        Utils.saveCrashInfo2File(e);
                    } finally {
                        // Dismissed in finally, so the ProgressDialogUtil dialog closes whether
                        // parsing succeeds or fails. A parse failure toasts and writes the crash
                        // file instead of showing the error view.
                        ProgressDialogUtil.dismiss(OrderDetailsActivity.this);
                    }
                }

                @Override
                public void onErrorAnimate() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapStaff.onResume();
        MobclickAgent.onResume(this);

        // After the first successful load, every resume, such as coming back from the complaint,
        // evaluation or refund screens, refetches so that the status and buttons match the server.
        if (!isFirst) {
            RequestData(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapStaff.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapStaff.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelTag(this) drops pending OkGo requests tagged with this activity, before the map
        // view is destroyed.
        OkGo.getInstance().cancelTag(this);
        mapStaff.onDestroy();
    }

    private boolean isFirst = false;

    /**
     * mData is stored first because initcomplain and later click handlers read it. initOrderStatus
     * must run before initOrderMap, since it sets userLatlng, ShopAnduser and staffFlag for the
     * map step. initShop fills in products and totals, and initBtn rebuilds the action row last.
     */
    private void BinddataView(Response_Orederdetail mdata) {
        mData = mdata;
        initOrderStatus(mdata);
        initOrderMap(mdata);
        initcomplain();
        initShop(mdata);
        initDeliveryInfo(mdata);
        initOrderInfo(mdata);
        initHongBao(mdata);
        initBtn(llBtnContainer, mdata.getData().getDetail());
    }

    /**
     * Builds the share item from the hongbao object, which must be non-null, on every bind. The
     * popup is offered once per order: Hawk stores true under the order id the first time, so
     * later binds and later visits skip it. hongbao_num must parse as an int; "3" shows the popup,
     * while "0" or empty does not.
     */
    private void initHongBao(Response_Orederdetail mData) {
        shareItems = new ShareItem();
        OrderdetailModel detail = mData.getData().getDetail();
        hongbaoModel hongbao = detail.getHongbao();
        shareItems.setTitle(hongbao.getTitle());
        // Appending "" turns a null image url into the text "null".
        shareItems.setLogo(hongbao.getImgUrl() + "");
        shareItems.setUrl(hongbao.getLink());
        shareItems.setDescription(hongbao.getDesc());
        if (!TextUtils.isEmpty(detail.getHongbao_num()) && Integer.parseInt(detail.getHongbao_num()) > 0) {
            boolean aBoolean = Hawk.get(order_id, false);
            if (!aBoolean) {
                Hawk.put(order_id, true);
                OrderHongBaoDialog hongBaoDialog = new OrderHongBaoDialog(this, detail.getHongbao_num());
                // Tapping the popup closes it and opens the same share dialog the ivRedbag icon
                // opens.
                hongBaoDialog.setOnClickListener(() -> {
                    hongBaoDialog.dismiss();
                    dialog = new ShareDialog(this);
                    dialog.setItem(shareItems);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                });
                hongBaoDialog.show();
            }

        }
    }

    //优惠列表
    private void inintYouhuiList(ArrayList<YouHuiModel> youhui) {
        // A new adapter per bind replaces the previous discount rows of the list.
        madapter = new OrderDetailsActivityYouHuiAdapter(this, youhui);
        mYouhuiListview.setAdapter(madapter);
    }

    /**
     * Sets the status text, the optional highlighted estimate, the rider target used by
     * initOrderMap, and the visibility of the map, complain, ivRedbag and scan icons. pay_status 1
     * splits on refund: "-1" switches on order_status, and other refund values handle refund
     * states. pay_status "0" splits into online_pay "0" versus order_status "-1" or "0". Views a
     * branch does not touch keep their visibility from the previous bind.
     */
    private void initOrderStatus(Response_Orederdetail mdata) {

        OrderdetailModel detail = mdata.getData().getDetail();
        tvOrderStatus.setText(detail.getMsg());
        if ("1".equals(detail.getExpect_show())) {
            tvEstimatedDeliveryTime.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(detail.getExpect_msg());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.delivery_time_color));
            // Colors expect_msg from index 6 to its end. A message shorter than 6 characters makes
            // setSpan throw, which aborts the bind.
            spannableStr.setSpan(foregroundColorSpan, 6, detail.getExpect_msg().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvEstimatedDeliveryTime.setText(spannableStr);
        } else {
            tvEstimatedDeliveryTime.setVisibility(View.GONE);
        }


        // For pei_type "1", statuses 1 and 2 measure the rider's distance to the shop, and status
        // 3 measures it to the order's own coordinates. Example: status 2 sets the shop's lat/lng
        // and the label 商店. Other statuses leave userLatlng as it was.
        if ("1".equals(detail.getPei_type())) {
            int orderstatus = Utils.parseInt(detail.getOrder_status());
            switch (orderstatus) {
                case 1:
                case 2:
                    userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                    ShopAnduser = "商店";
                    break;
                case 3:
                    userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                    ShopAnduser = "您";
                    break;
            }
        }

        // Integer.parseInt on pay_status throws on null or non-numeric values, so a missing value
        // ends the bind in RequestData's catch.
        if (Integer.parseInt(detail.getPay_status()) == 1) {
            if (detail.getRefund().equals("-1")) {
                switch (Integer.parseInt(detail.getOrder_status())) {
                    case 0:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.GONE);
                        ivRedbag.setVisibility(View.VISIBLE);
                        ivSaoma.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivSaoma.setVisibility(View.GONE);
                        if (!detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);

                        } else {
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("1")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                            // getStaff() is dereferenced directly in these status branches, so
                            // they need the staff object to be present.
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }

                        break;
                    case 2:
                        if (detail.getPei_type().equals("3")) {
                            ivRedbag.setVisibility(View.VISIBLE);
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        if (detail.getPei_type().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 3:

                        if (!detail.getPei_type().equals("3")) {
                            if (detail.getPei_type().equals("1")) {
                                if (detail.getStaff().getName() != null) {
                                    persongUser.setVisibility(View.VISIBLE);
                                    persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                                }
                            }
                        } else {
                            if (detail.getPei_type().equals("3")) {
                                ivSaoma.setVisibility(View.VISIBLE);
                            }
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        staffFlag = true;
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            ivSaoma.setVisibility(View.GONE);
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mapStaff.setVisibility(View.GONE);
                        staffFlag = true;
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            if (detail.getPei_type().equals("1")) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            } else {
                                ivSaoma.setVisibility(View.GONE);
                            }

                        }
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                if (detail.getRefund().equals("0")) {
                    mapStaff.setVisibility(View.GONE);
                    ivSaoma.setVisibility(View.GONE);
                    ivComplain.setVisibility(View.VISIBLE);
                } else if (detail.getRefund().equals("1")) {
                    //未退款
                    mapStaff.setVisibility(View.GONE);
                    ivSaoma.setVisibility(View.GONE);
                    ivRedbag.setVisibility(View.GONE);
                    ivComplain.setVisibility(View.VISIBLE);
                }
                if (detail.getRefund().equals("2")) {

                    // Refund "2" with platform delivery shows the rider line and the map when a
                    // rider name exists, hides the map for status 4, and picks the distance
                    // target: shop for statuses 1 and 2, the order's coordinates for 3 and 4.
                    if (detail.getPei_type().equals("1")) {
                        mapStaff.setVisibility(View.GONE);
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);

                        if (detail.getPei_type().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                mapStaff.setVisibility(View.VISIBLE);
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                            if (detail.getOrder_status().equals("4")) {
                                mapStaff.setVisibility(View.GONE);
                            }

                            int orderstatus = Integer.parseInt(detail.getOrder_status());
                            switch (orderstatus) {
                                case 1:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                                        ShopAnduser = "商店";
                                    }

                                    break;
                                case 2:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                                        ShopAnduser = "商店";
                                    }

                                    break;
                                case 3:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                        ShopAnduser = "您";
                                    }
                                    break;
                                case 4:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                        ShopAnduser = "您";
                                    }
                                    break;
                            }
                        }
                    } else {
                        mapStaff.setVisibility(View.GONE);
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                    }
                }
                // Refund "3" always hides the map and the scan icon. For statuses other than 8,
                // the rider line appears only when comment_status is "1".
                if (detail.getRefund().equals("3")) {
                    if (detail.getOrder_status().equals("8")) {
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                    } else {
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        if (detail.getComment_status().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }

                    }
                }
            }
        } else if (detail.getPay_status().equals("0")) {
            // online_pay "0" with pay_status "0" switches on order_status like the paid path, but
            // without refund states, and the ivRedbag icon is hidden first.
            if (detail.getOnline_pay().equals("0")) {
                ivRedbag.setVisibility(View.GONE);
                switch (Integer.parseInt(detail.getOrder_status())) {
                    case 0:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivSaoma.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (!detail.getPei_type().equals("3")) {
                            // cui_time must parse as a long. A positive value leaves ShopAnduser
                            // unchanged, while 0 or less labels the target 商家 for pei_type "1".
                            // Status 2 then targets the order's own coordinates whenever both are
                            // present.
                            if (Long.parseLong(detail.getCui_time()) > 0) {

                            } else {
                                if (detail.getPei_type().equals("1")) {
                                    ShopAnduser = "商家";
                                }
                            }

                        } else {
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        ivComplain.setVisibility(View.VISIBLE);
                        if (detail.getLng() != null && detail.getLat() != null) {
                            userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                        }
                        break;
                    case 3:
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            if (detail.getPei_type().equals("1")) {
                                if (detail.getLng() != null && detail.getLat() != null) {
                                    userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                }
                            }

                            if (detail.getPei_type().equals("1")) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                                ShopAnduser = "您";
                            }
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        ivComplain.setVisibility(View.VISIBLE);
                        staffFlag = true;

                        break;
                    case 8:
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getComment_status().equals("1")) {
                            persongUser.setVisibility(View.VISIBLE);
                            persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                        }
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            ivSaoma.setVisibility(View.GONE);
                        }
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mapStaff.setVisibility(View.GONE);
                        staffFlag = true;
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            if (detail.getPei_type().equals("1")) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            } else {
                                ivSaoma.setVisibility(View.GONE);
                            }

                        }
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        break;
                }
            } else if (detail.getOrder_status().equals("-1")) {
                ivComplain.setVisibility(View.GONE);
                ivRedbag.setVisibility(View.GONE);
                ivSaoma.setVisibility(View.GONE);
            } else if (detail.getOrder_status().equals("0")) {
                ivComplain.setVisibility(View.GONE);
                ivRedbag.setVisibility(View.GONE);
                ivSaoma.setVisibility(View.GONE);
                Date dt = new Date();
                // Remaining payment time in ms: pay_ltime minutes minus the time elapsed since
                // dateline (in seconds). Example: pay_ltime 15 with 5 minutes elapsed gives 900000
                // - 300000 = 600000. A passed deadline yields a negative value, which is handed to
                // the countdown unchanged.
                long str = (Integer.parseInt(detail.getPay_ltime()) * 60 * 1000 - (dt.getTime() - Long.parseLong(detail.getDateline()) * 1000));
                mLayOrderDescription.setVisibility(View.VISIBLE);
                countdownView.start(str);
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        mLayOrderDescription.setVisibility(View.GONE);
                        // When the countdown ends, the order is cancelled through CancelOrder2
                        // without any confirmation dialog.
                        CancelOrder2();

                    }
                });
                ivSaoma.setVisibility(View.GONE);
            }
        }
        // Regardless of the branches above, a hongbao_num that parses to 0 or less hides the
        // ivRedbag icon.
        if (Utils.parseInt(detail.getHongbao_num()) <= 0) {
            ivRedbag.setVisibility(View.GONE);
        }
        ArrayList<OrderdetailModel.ProductBean> products = detail.getProducts();

        if (products != null) {
            if (products.size() > 1) {

            } else {

            }
        }
        // A new CallPhoneDialog is built on each bind with the staffFlag value reached by this
        // point.
        callPhoneDialog = new CallPhoneDialog(this, staffFlag);
    }

    /**
     * Cancellation triggered by the countdown's end, without asking. It uses order_id from the
     * launching intent rather than mData, and success reloads the detail.
     */
    private void CancelOrder2() {
        try {
            JSONObject js = new JSONObject();
            js.put("order_id", order_id);
            String str = js.toString();
            HttpUtils.postUrl(this, "client/waimai/order/chargeback", str, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {
                }

                @Override
                public void onSuccess(String url, String Json) {
                    if (url.equals("client/waimai/order/chargeback")) {
                        Gson gson = new Gson();
                        SharedResponse mshare = gson.fromJson(Json, SharedResponse.class);
                        if (mshare.error.equals("0")) {
                            RequestData(true);
                        } else {
                            Utils.exit(OrderDetailsActivity.this, mshare.error);
                            ToastUtil.show(mshare.message);
                        }
                    }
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
     * Rebuilds the action row from show_btn. Each key adds its button only when its value is
     * exactly "1", and buttons are appended in the fixed order of the checks below. removeAllViews
     * comes first so refreshes do not stack duplicates, and a null or empty map hides the row.
     */
    private void initBtn(LinearLayout container, OrderdetailModel orderdetailModel) {
        HashMap<String, String> showBtn = orderdetailModel.getShow_btn();
        boolean isEmpty = showBtn == null || showBtn.size() == 0;
        container.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        container.removeAllViews();
        if (isEmpty) {
            return;
        }
        //倒计时
        if (showBtn.containsKey("endtime") && valideButton(showBtn.get("endtime"))) {
            // The "endtime" key adds no button. It only starts the payment countdown through
            // generateTimeButton.
            generateTimeButton(container, orderdetailModel.getPay_ltime(), orderdetailModel.getDateline());
        }

        //申请退款
        if (showBtn.containsKey("payback") && valideButton(showBtn.get("payback"))) {


            // Refund deadline in seconds: refund_ltime minutes after shop_jiedan_time. Example:
            // refund_ltime 10 and shop_jiedan_time T give T + 600; at now = T + 240 the countdown
            // gets 360 * 1000 = 360000 ms. A passed deadline hides the countdown but still adds
            // the refund button. Both parses throw on null or non-numeric values.
            long refundDeadline = Integer.parseInt(orderdetailModel.refund_ltime) * 60 + Long.parseLong(orderdetailModel.shop_jiedan_time);
            Log.d(TAG, "initBtn: 计算后得到后台传递的可退款时间点 == " + refundDeadline);
            long nowLongTime = new Date().getTime() / 1000;
            Log.d(TAG, "initBtn: 当前的long时间点 == " + nowLongTime);
            if (refundDeadline > nowLongTime) {
                long durationTime = refundDeadline - nowLongTime;
                if (durationTime > 0) {
                    //传递时间后面要乘以1000
                    durationTime = durationTime * 1000;
                }
                llRefundtime.setVisibility(View.VISIBLE);
                refundCountdown.start(durationTime);
                refundCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        llRefundtime.setVisibility(View.GONE);
                    }
                });
            } else {
                llRefundtime.setVisibility(View.GONE);

            }


            View view = generateButton(container, R.string.申请退款, "tuikuan");
            view.setOnClickListener(v -> {
                OrderdetailModel detail = mData.getData().getDetail();
                // The refund screen is started for a result, and onActivityResult turns its reason
                // into the payback request.
                startActivityForResult(ApplyForRefundActivity.buildIntent(this, detail.getOrder_id(), detail.getWaimai().getPhone()), REQUEST_CODE_REFUND);
            });
        }
        //催单
        if (showBtn.containsKey("cui") && valideButton(showBtn.get("cui"))) {
            View view = generateButton(container, R.string.催单, "cuidan");
            // Uses the order id from mData at the time of the tap, not from this bind.
            view.setOnClickListener(v -> orderRemind(mData.getData().getDetail().getOrder_id()));
        }
        //取消订单
        if (showBtn.containsKey("canel") && valideButton(showBtn.get("canel"))) {
            View view = generateButton(container, R.string.取消订单, "cancel_order");
            view.setOnClickListener(v -> CancelOrder(mData.getData().getDetail().getOrder_id()));
        }

        //再来一单
        if (showBtn.containsKey("again") && valideButton(showBtn.get("again"))) {
            View view = generateButton(container, R.string.再来一单, "again");
            view.setOnClickListener(v -> ShopCreatOrder());
        }
        //确认送达或者确认自提
        if (showBtn.containsKey("confirm") && valideButton(showBtn.get("confirm"))) {
            int stringRes;
            if ("3".equals(orderdetailModel.getPei_type())) {
                stringRes = R.string.确认自提;
            } else {
                stringRes = R.string.确认送达;
            }

            // The confirm button's label and icon depend on pei_type: "3" gets the pickup variant
            // and every other type the delivery one. Both call orderConfirm.
            View view = generateButton(container, stringRes, "3".equals(orderdetailModel.getPei_type()) ? "confirm_ziti" : "confirm_songda");
            view.setOnClickListener(v -> orderConfirm());
        }
        //申请客服介入
        if (showBtn.containsKey("admin") && valideButton(showBtn.get("admin"))) {
            View view = generateButton(container, R.string.申请客服介入, "shenqing_kefu");
            view.setOnClickListener(v -> callkefu(mData.getData()));
        }
        //去支付
        if (showBtn.containsKey("pay") && valideButton(showBtn.get("pay"))) {
            View view = generateButton(container, R.string.去支付, "gopay");
            view.setOnClickListener(v -> goPay());
        }
        //去评论
        if (showBtn.containsKey("comment") && valideButton(showBtn.get("comment"))) {
            View view = generateButton(container, R.string.去评论, "tocommemt");
            view.setOnClickListener(v -> {

                // Collects the distinct products of all baskets before opening the evaluation
                // screen.
                getDistinctedProducts(mData.getData().getDetail().getProducts());
            });
        }
        //查看评价
        if (showBtn.containsKey("see") && valideButton(showBtn.get("see"))) {
            View view = generateButton(container, R.string.查看评价, "see");
            view.setOnClickListener(v -> lookEnvaluation());
        }

        //在线交流
        if (showBtn.containsKey("dialogue") && valideButton(showBtn.get("dialogue"))) {
            View view = generateButton(container, R.string.在线联系, "dialogue");
            view.setOnClickListener(v -> {
                // shopIsReceiver is "1" only for order_status 2 or 3; otherwise the toast appears
                // and nothing opens. staffIsReceiver is "1" for any staff_id other than "0".
                // Example: status 3 with staff_id "0" opens the chat with shop "1" and staff "0".
                // This lambda reads the orderdetailModel captured at this bind.
                String order_status = orderdetailModel.getOrder_status();
                String staffId = orderdetailModel.getStaff_id();
                String shopIsReceiver = "0";
                String staffIsReceiver = "0";
                if ("2".equals(order_status) || "3".equals(order_status)) {
                    shopIsReceiver = "1";
                }
                if (!staffId.equals("0")) {
                    staffIsReceiver = "1";
                }
                if (shopIsReceiver.equals("0")) {
                    ToastUtil.show(getString(R.string.商家暂未接单));
                    return;
                }

                Intent intent = ContactDialogueActivity.getIntent(this, orderdetailModel.getOrder_id());
                intent.putExtra("ShopIsReceiver", shopIsReceiver);
                intent.putExtra("StaffIsReceiver", staffIsReceiver);
                intent.putExtra("kefu_phone", orderdetailModel.getKefu_phone());

                startActivity(intent);
            });

        }
        //打开退款进度
        if (showBtn.containsKey("refund_detail") && valideButton(showBtn.get("refund_detail"))) {
            View view = generateButton(container, R.string.退款进度, "refund_detail");
            view.setOnClickListener(v -> {
                // Opens refund_url from this bind's model in WebActivity.
                startActivity(WebActivity.buildIntent(this, orderdetailModel.getRefund_url()));
            });

        }


    }

    /**
     * Adds no view to container. For a positive pay_ltime it shows mLayOrderDescription and starts
     * the shared countdownView with the time left, using the same formula as initOrderStatus; 0 or
     * less returns without showing it. Its end listener replaces any earlier one and cancels
     * through CancelOrder2.
     */
    private void generateTimeButton(LinearLayout container, String time, String dateline) {
        int timeInt = Utils.parseInt(time);
        if (timeInt <= 0) {
            return;
        }
        mLayOrderDescription.setVisibility(View.VISIBLE);
        Date dt = new Date();
        long countdownTime = (timeInt * 60 * 1000 - (dt.getTime() - Long.parseLong(dateline) * 1000));
        countdownView.start(countdownTime);
        countdownView.setOnCountdownEndListener(cv -> {
            mLayOrderDescription.setVisibility(View.GONE);
            CancelOrder2();
        });
    }

    /**
     * Only the exact string "1" counts, so null, "0" or " 1" all leave the button out.
     */
    private boolean valideButton(String isShow) {
        return "1".equals(isShow);
    }

    /**
     * Inflates item_btn_layout, whose root must be a TextView, picks an icon by type and appends
     * the button to container. Type strings without a case keep the default icon_cf_ziti, so each
     * caller's type must match a case label exactly.
     */
    private View generateButton(ViewGroup container, @StringRes int btnText, String type) {
        final TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.item_btn_layout, container, false);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_cf_ziti);
        switch (type) {
            case "tuikuan"://统一图标
                drawable = getResources().getDrawable(R.mipmap.icon_tuikuan);
                break;
            case "cuidan":
                drawable = getResources().getDrawable(R.mipmap.icon_cuidan);
                break;
            case "again":
                drawable = getResources().getDrawable(R.mipmap.icon_addorder);
                break;
            case "cancel_order":
                drawable = getResources().getDrawable(R.mipmap.icon_cancelorder);
                break;
            case "gopay":
                drawable = getResources().getDrawable(R.mipmap.icon_gopay);
                break;
            case "tocommemt":
                drawable = getResources().getDrawable(R.mipmap.icon_tocomment);
                break;
            case "shenqing_kefu":
                drawable = getResources().getDrawable(R.mipmap.icon_sq_kefu);
                break;
            case "confirm_ziti":
                drawable = getResources().getDrawable(R.mipmap.icon_cf_ziti);
                break;
            case "confirm_songda":
                drawable = getResources().getDrawable(R.mipmap.icon_cf_songda);
                break;
            case "refund_detail":
                drawable = getResources().getDrawable(R.mipmap.icon_tuikuan_progress);
                break;

            case "see":
                drawable = getResources().getDrawable(R.mipmap.icon_see_pingjia);
                break;
            case "dialogue":
                drawable = getResources().getDrawable(R.mipmap.icon_xq);
                break;

        }
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so without this 20dp square the icon would have no size.
        drawable.setBounds(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
        button.setText(btnText);
        button.setCompoundDrawables(null, drawable, null, null);
        container.addView(button);
        return button;

    }

    /**
     * Variant with its own countdown: the inflated view starts counting down durationTime ms and
     * hides itself when the countdown ends.
     */
    private View generateButton(ViewGroup container, @StringRes int btnText, Long durationTime) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_btn_layout_withtime, container, false);
        TextView tvBtn = view.findViewById(R.id.tv_btn);
        CountdownView refundCountdown = view.findViewById(R.id.refund_countdown);
        refundCountdown.start(durationTime);
        refundCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                view.setVisibility(View.GONE);
            }
        });
        tvBtn.setText(btnText);
        container.addView(view);
        return view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap on the rider map opens ShopMapActivity at the rider's position, with the same distance
     * text as the info window. deliveryStaffLocation is non-null here because the touch listener
     * is installed only right after addMarkersToMap sets it.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!TextUtils.isEmpty(markerDescStr)) {

        }
        Intent intent = ShopMapActivity.getDisplayDeliveryStaffLocationIntent(this, deliveryStaffLocation.latitude, deliveryStaffLocation.longitude, markerDescStr);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * With a single basket, each product row is added directly with its photo. With several
     * baskets, one titled group per basket is added, with rows without photos. The container is
     * cleared first so a refresh replaces rows, and null or empty data leaves it empty.
     */
    private void bindProductsInfo(List<OrderdetailModel.ProductBean> data) {
        llAllcomm.removeAllViews();
        if (data == null || data.size() == 0) {
            return;
        }
        if (data.size() == 1) {
            ArrayList<ProductModle> product = data.get(0).getProduct();
            for (ProductModle productModle : product) {
                View productItemView = getProductItemView(llAllcomm, productModle, true);
                llAllcomm.addView(productItemView);
            }
        } else {
            for (OrderdetailModel.ProductBean datum : data) {
                View basketView = getBasketView(datum);
                llAllcomm.addView(basketView);
            }
        }
    }

    private View getBasketView(OrderdetailModel.ProductBean productBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup basketView = (ViewGroup) inflater.inflate(R.layout.item_basket_product_layout, llAllcomm, false);
        TextView tvBasketView = basketView.findViewById(R.id.tv_basket_name);
        tvBasketView.setText(productBean.getBasket_title());
        ArrayList<ProductModle> product = productBean.getProduct();
        // Rows are inserted at index 1 while walking the list backwards, so they end up in list
        // order after the layout's first child. [a, b, c] inserts c, then b before it, then a,
        // giving a, b, c.
        for (int i = product.size() - 1; i >= 0; i--) {
            ProductModle productModle = product.get(i);
            View productItemView = getProductItemView(basketView, productModle, false);
            basketView.addView(productItemView, 1);
        }
        return basketView;
    }

    private TextView tvCommPices;
    private TextView tvCommNum;
    private TextView tvCommTitle;

    private View getProductItemView(View parent, ProductModle productModle, boolean displayPhoto) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_product_layout, (ViewGroup) parent, false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvOriginalPrice = view.findViewById(R.id.tv_original_price);
        ImageView ivProduct = view.findViewById(R.id.iv_product_phonto);
        // The row's 删除 is the cart's (ShopCarProductAdapter); an order's products are not deleted.
        view.findViewById(R.id.tv_del).setVisibility(View.GONE);

        List<ProductModle.SpecificationEntity> specification = productModle.getSpecification();
        // The name is product_name followed by each specification val with a leading space.
        // "Noodles" with vals "Large" and "Hot" gives "Noodles Large Hot", and the count reads "x"
        // plus product_number.
        StringBuilder sxBuilder = new StringBuilder();
        if (specification != null && specification.size() > 0) {
            for (int i = 0; i < specification.size(); i++) {
                ProductModle.SpecificationEntity entity = specification.get(i);
                sxBuilder.append(" " + entity.val);
            }
        }
        tvName.setText(productModle.getProduct_name() + sxBuilder.toString());
        tvCount.setText("x" + productModle.getProduct_number());
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(productModle.getProduct_prices()));
        tvPrice.setText(priceStr);
        boolean displayOriginalPrice;
        // The struck-through old price shows only for discounted rows (is_discount "1") or huangou
        // rows (huangou_id > 0) whose two price strings are non-empty and differ. The comparison
        // is on strings, so "12" and "12.00" also count as different.
        displayOriginalPrice = ("1".equals(productModle.getIs_discount()) || Utils.parseInt(productModle.getHuangou_id()) > 0);
        displayOriginalPrice = displayOriginalPrice
                && !TextUtils.isEmpty(productModle.getProduct_prices())
                && !TextUtils.isEmpty(productModle.getProduct_oldprices())
                && !productModle.getProduct_prices().equals(productModle.getProduct_oldprices());
        if (displayOriginalPrice) {
            String originalPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(productModle.getProduct_oldprices()));
            SpannableString originalPriceStr = new SpannableString(originalPrice);
            originalPriceStr.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(originalPriceStr);
        }
        tvOriginalPrice.setVisibility(displayOriginalPrice ? View.VISIBLE : View.GONE);
        // The photo is loaded only when requested. Otherwise ivProduct keeps whatever visibility
        // the row layout gives it.
        if (displayPhoto) {
            ivProduct.setVisibility(View.VISIBLE);
            Utils.LoadStrPicture(this, productModle.getProduct_photo(), ivProduct);
        }
        return view;
    }

    /**
     * Shows the formatted total_price set in initShop, while tvTotalPrice shows the amount.
     */
    @BindView(R.id.tv_total)
    TextView tvTotal;
}
