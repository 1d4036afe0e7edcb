/*
 * Uses ButterKnife to look up views under a source view by resource id and store them in fields of
 * a ConfirmOrderActivity, wiring twelve of them to the activity's single onClick method. The
 * constructor runs every lookup at once and fails fast when a required view is absent or of the
 * wrong type. It keeps its own reference to each clickable view so that unbind can later detach
 * the listener. unbind reverses the constructor: it nulls each activity field the constructor set,
 * removes all twelve listeners and drops the stored views, and works only once per binding.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.waimai.R;

/**
 * Holds the activity between binding and unbinding. Its fields exist only so that unbind can undo
 * exactly what the constructor did.
 */
public class ConfirmOrderActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here is the marker that the bindings are
     * already gone.
     */
    private ConfirmOrderActivity target;

    /**
     * Each of these twelve fields keeps a view that received a click listener, typed as plain View
     * because unbind only needs setOnClickListener. They are assigned in the constructor in the
     * same order that unbind detaches them.
     */
    private View view7f090ae3;
    private View view7f090503;
    private View view7f0904e9;
    private View view7f0904f4;
    private View view7f09049b;
    private View view7f09021b;
    private View view7f090509;
    private View view7f090afb;
    private View view7f090718;
    private View view7f0904a1;
    private View view7f090140;
    private View view7f09015e;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * inflated (for example after setContentView); otherwise the first required lookup throws.
     */
    public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so that the anonymous listeners below can capture it; each listener
     * therefore holds the activity until unbind replaces it with null.
     */
    public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
        this.target = target;

        // Reused for every clickable view: it carries the found view from the lookup to the cast,
        // the field store and the listener registration.
        View view;
        // findRequiredViewAsType throws IllegalStateException if no view with this id exists under
        // source or if it is not the requested class; the quoted text names the field in that
        // message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTobePaid = Utils.findRequiredViewAsType(source, R.id.tv_tobePaid, "field 'tvTobePaid'", TextView.class);
        // Clickable views take two steps, find then cast, so that the same untyped View can also
        // be kept for unbinding; the message mentions both the field and the onClick method it
        // feeds.
        view = Utils.findRequiredView(source, R.id.tv_toPay, "field 'tvToPay' and method 'onClick'");
        // castView checks the type and throws IllegalStateException naming the field if the view
        // is not a TextView.
        target.tvToPay = Utils.castView(view, R.id.tv_toPay, "field 'tvToPay'", TextView.class);
        // Kept so that unbind can remove this listener without going through the activity's
        // fields, which it has already nulled by then.
        view7f090ae3 = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has processed
        // the previous one, so a fast double tap on the pay view calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener in this constructor forwards to the same target.onClick, so the
                // clicked view passed as p0 is the only thing that tells the activity which of the
                // twelve sources fired.
                target.onClick(p0);
            }
        });
        // Views bound without a listener need only the typed lookup; no reference to them is kept
        // here because unbind touches them only through the activity's fields.
        target.llPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
        target.tvServiceTime = Utils.findRequiredViewAsType(source, R.id.tv_service_time, "field 'tvServiceTime'", TextView.class);
        // The service-time row, not its text view above, is what takes clicks, so the tap area is
        // the whole container.
        view = Utils.findRequiredView(source, R.id.ll_service_time, "field 'llServiceTime' and method 'onClick'");
        target.llServiceTime = Utils.castView(view, R.id.ll_service_time, "field 'llServiceTime'", LinearLayout.class);
        view7f090503 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'tvPaymentMethod'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_payment_method, "field 'llPaymentMethod' and method 'onClick'");
        target.llPaymentMethod = Utils.castView(view, R.id.ll_payment_method, "field 'llPaymentMethod'", LinearLayout.class);
        view7f0904e9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvRed = Utils.findRequiredViewAsType(source, R.id.tv_red, "field 'tvRed'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_red, "field 'llRed' and method 'onClick'");
        target.llRed = Utils.castView(view, R.id.ll_red, "field 'llRed'", LinearLayout.class);
        view7f0904f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon' and method 'onClick'");
        target.llCoupon = Utils.castView(view, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
        view7f09049b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This run of fee, count and total views is display-only; none of them is wired to
        // onClick.
        target.llAllcomm = Utils.findRequiredViewAsType(source, R.id.ll_allcomm, "field 'llAllcomm'", LinearLayout.class);
        target.llDeliveryFee = Utils.findRequiredViewAsType(source, R.id.ll_delivery_fee, "field 'llDeliveryFee'", LinearLayout.class);
        target.tvDeliveryFee = Utils.findRequiredViewAsType(source, R.id.tv_delivery_fee, "field 'tvDeliveryFee'", TextView.class);
        target.llPackingFee = Utils.findRequiredViewAsType(source, R.id.ll_packing_fee, "field 'llPackingFee'", LinearLayout.class);
        target.tvPackingFee = Utils.findRequiredViewAsType(source, R.id.tv_packing_fee, "field 'tvPackingFee'", TextView.class);
        target.tvNumberProducts = Utils.findRequiredViewAsType(source, R.id.tv_number_products, "field 'tvNumberProducts'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        // This view is cast to TextView and given the shared click handler, so tapping it goes to
        // onClick like the other rows instead of being handled here.
        view = Utils.findRequiredView(source, R.id.et_message, "field 'etMessage' and method 'onClick'");
        target.etMessage = Utils.castView(view, R.id.et_message, "field 'etMessage'", TextView.class);
        view7f09021b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_shop_name, "field 'llShopName' and method 'onClick'");
        target.llShopName = Utils.castView(view, R.id.ll_shop_name, "field 'llShopName'", LinearLayout.class);
        view7f090509 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Typed as the bottom-sheet library's layout class; a plain layout with this id would fail
        // the class check and throw.
        target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
        target.tvTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_timeInfo, "field 'tvTimeInfo'", TextView.class);
        // Bound to the field statusView even though the id differs from the field name; the quoted
        // text in any error names the field, not the id.
        target.statusView = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusView'", MultipleStatusView.class);
        target.llYouhui = Utils.findRequiredViewAsType(source, R.id.ll_youhui, "field 'llYouhui'", LinearLayout.class);
        target.tvHuangouTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_huangou_total_price, "field 'tvHuangouTotalPrice'", TextView.class);
        target.tvHuangouPackagePrice = Utils.findRequiredViewAsType(source, R.id.tv_huangou_package_price, "field 'tvHuangouPackagePrice'", TextView.class);
        target.tvHuangouCount = Utils.findRequiredViewAsType(source, R.id.tv_huangou_count, "field 'tvHuangouCount'", TextView.class);
        // Only the RecyclerView itself is bound; adapter and layout manager setup is left to the
        // activity.
        target.rvHuangou = Utils.findRequiredViewAsType(source, R.id.rv_huangou, "field 'rvHuangou'", RecyclerView.class);
        target.llHuangou = Utils.findRequiredViewAsType(source, R.id.ll_huangou, "field 'llHuangou'", LinearLayout.class);
        target.tvCardPrice = Utils.findRequiredViewAsType(source, R.id.tv_card_price, "field 'tvCardPrice'", TextView.class);
        target.tvValidDay = Utils.findRequiredViewAsType(source, R.id.tv_valid_day, "field 'tvValidDay'", TextView.class);
        // Both the card name text and its container below forward to onClick, so either tap
        // reaches the handler with a different p0.
        view = Utils.findRequiredView(source, R.id.tv_vip_card_name, "field 'tvVipCardName' and method 'onClick'");
        target.tvVipCardName = Utils.castView(view, R.id.tv_vip_card_name, "field 'tvVipCardName'", TextView.class);
        view7f090afb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_vip_card_container, "field 'rlVipCardContainer' and method 'onClick'");
        target.rlVipCardContainer = Utils.castView(view, R.id.rl_vip_card_container, "field 'rlVipCardContainer'", RelativeLayout.class);
        view7f090718 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The outer delivery card row is display-only, while its inner info row below takes the
        // clicks.
        target.llDeliveryVipCard = Utils.findRequiredViewAsType(source, R.id.ll_delivery_vip_card, "field 'llDeliveryVipCard'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_delivery_vip_card_info, "field 'llDeliveryVipCardInfo' and method 'onClick'");
        target.llDeliveryVipCardInfo = Utils.castView(view, R.id.ll_delivery_vip_card_info, "field 'llDeliveryVipCardInfo'", LinearLayout.class);
        view7f0904a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDeliveryVipCard = Utils.findRequiredViewAsType(source, R.id.tv_delivery_vip_card, "field 'tvDeliveryVipCard'", TextView.class);
        target.llFirstOrder = Utils.findRequiredViewAsType(source, R.id.ll_first_order, "field 'llFirstOrder'", LinearLayout.class);
        // The switch is bound without a listener here, so any checked-state handling must be
        // attached by the activity.
        target.scFirstOrder = Utils.findRequiredViewAsType(source, R.id.sc_first_order, "field 'scFirstOrder'", SwitchCompat.class);
        target.tvWaimai = Utils.findRequiredViewAsType(source, R.id.tv_waimai, "field 'tvWaimai'", TextView.class);
        // findRequiredView returns an untyped View and does no class check, so any view type with
        // this id is accepted.
        target.vWaimai = Utils.findRequiredView(source, R.id.v_waimai, "field 'vWaimai'");
        target.tvZitiTag = Utils.findRequiredViewAsType(source, R.id.tv_ziti_tag, "field 'tvZitiTag'", TextView.class);
        target.vZiti = Utils.findRequiredView(source, R.id.v_ziti, "field 'vZiti'");
        // The two address containers are the last clickable views bound; they complete the set of
        // twelve that unbind detaches.
        view = Utils.findRequiredView(source, R.id.cl_address, "field 'clAddress' and method 'onClick'");
        target.clAddress = Utils.castView(view, R.id.cl_address, "field 'clAddress'", ConstraintLayout.class);
        view7f090140 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_shop_address, "field 'clShopAddress' and method 'onClick'");
        target.clShopAddress = Utils.castView(view, R.id.cl_shop_address, "field 'clShopAddress'", ConstraintLayout.class);
        view7f09015e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
        target.tvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'tvShopAddress'", TextView.class);
        // Another untyped lookup: only the id must exist, its class is not checked.
        target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
        target.ivArrow = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.tvHongbaoName = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_name, "field 'tvHongbaoName'", TextView.class);
        target.tvHongbaoTip = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_tip, "field 'tvHongbaoTip'", TextView.class);
        target.tvHongbaoPackage = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_package, "field 'tvHongbaoPackage'", TextView.class);
        target.rlHongbaoContainer = Utils.findRequiredViewAsType(source, R.id.rl_hongbao_container, "field 'rlHongbaoContainer'", RelativeLayout.class);
        target.ivDeliveryArrow = Utils.findRequiredViewAsType(source, R.id.iv_delivery_arrow, "field 'ivDeliveryArrow'", ImageView.class);
        target.llHuangouBottom = Utils.findRequiredViewAsType(source, R.id.ll_huangou_bottom, "field 'llHuangouBottom'", LinearLayout.class);
        target.tvYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field 'tvYouhui'", TextView.class);
        // A ConstraintLayout Group is bound like any other view, so it must carry this id in the
        // layout and appear under source.
        target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'groupTitle'", Group.class);
        target.scButton = Utils.findRequiredViewAsType(source, R.id.sc_button, "field 'scButton'", SwitchCompat.class);
        target.llBaohu = Utils.findRequiredViewAsType(source, R.id.ll_baohu, "field 'llBaohu'", LinearLayout.class);
        // Last lookup; once the constructor returns, every field named above is non-null, because
        // each lookup throws rather than returning null.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    }

    /**
     * Must be called at most once; a second call throws instead of repeating the cleanup.
     */
    @Override
    public void unbind() {
        // Copied into a local before the field is cleared so that the activity's fields can still
        // be reached below.
        ConfirmOrderActivity target = this.target;
        // A null target can only mean an earlier unbind ran, since the constructor always sets it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so that a second call fails at the check above even if the rest of this
        // method throws.
        this.target = null;

        // Nulling the activity's view fields lets the views be released while the activity lives
        // on; code that reads them after unbind gets a NullPointerException.
        target.tvTitle = null;
        target.toolbar = null;
        target.tvTobePaid = null;
        target.tvToPay = null;
        target.llPay = null;
        target.tvServiceTime = null;
        target.llServiceTime = null;
        target.tvPaymentMethod = null;
        target.llPaymentMethod = null;
        target.tvRed = null;
        target.llRed = null;
        target.tvCoupon = null;
        target.llCoupon = null;
        target.llAllcomm = null;
        target.llDeliveryFee = null;
        target.tvDeliveryFee = null;
        target.llPackingFee = null;
        target.tvPackingFee = null;
        target.tvNumberProducts = null;
        target.tvTotal = null;
        target.etMessage = null;
        target.tvShopName = null;
        target.llShopName = null;
        target.bottomsheet = null;
        target.tvTimeInfo = null;
        target.statusView = null;
        target.llYouhui = null;
        target.tvHuangouTotalPrice = null;
        target.tvHuangouPackagePrice = null;
        target.tvHuangouCount = null;
        target.rvHuangou = null;
        target.llHuangou = null;
        target.tvCardPrice = null;
        target.tvValidDay = null;
        target.tvVipCardName = null;
        target.rlVipCardContainer = null;
        target.llDeliveryVipCard = null;
        target.llDeliveryVipCardInfo = null;
        target.tvDeliveryVipCard = null;
        target.llFirstOrder = null;
        target.scFirstOrder = null;
        target.tvWaimai = null;
        target.vWaimai = null;
        target.tvZitiTag = null;
        target.vZiti = null;
        target.clAddress = null;
        target.clShopAddress = null;
        target.tvAddress = null;
        target.tvContact = null;
        target.tvShopAddress = null;
        target.divider1 = null;
        target.ivArrow = null;
        target.tvHongbaoName = null;
        target.tvHongbaoTip = null;
        target.tvHongbaoPackage = null;
        target.rlHongbaoContainer = null;
        target.ivDeliveryArrow = null;
        target.llHuangouBottom = null;
        target.tvYouhui = null;
        target.groupTitle = null;
        target.scButton = null;
        target.llBaohu = null;
        target.tvTip = null;

        // Replacing the listener with null drops the anonymous listener and, with it, its captured
        // reference to the activity; then the stored view is released.
        view7f090ae3.setOnClickListener(null);
        view7f090ae3 = null;
        view7f090503.setOnClickListener(null);
        view7f090503 = null;
        view7f0904e9.setOnClickListener(null);
        view7f0904e9 = null;
        view7f0904f4.setOnClickListener(null);
        view7f0904f4 = null;
        view7f09049b.setOnClickListener(null);
        view7f09049b = null;
        view7f09021b.setOnClickListener(null);
        view7f09021b = null;
        view7f090509.setOnClickListener(null);
        view7f090509 = null;
        view7f090afb.setOnClickListener(null);
        view7f090afb = null;
        view7f090718.setOnClickListener(null);
        view7f090718 = null;
        view7f0904a1.setOnClickListener(null);
        view7f0904a1 = null;
        view7f090140.setOnClickListener(null);
        view7f090140 = null;
        // Last of the twelve detach-and-clear pairs, matching the order the constructor assigned
        // them; after this the binding holds no views and no activity.
        view7f09015e.setOnClickListener(null);
        view7f09015e = null;
    }
}
