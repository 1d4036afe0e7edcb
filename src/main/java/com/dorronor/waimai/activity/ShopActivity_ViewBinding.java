/*
 * Connects the views of ShopActivity's inflated layout to the activity's fields and click handler,
 * and later disconnects them. The constructor walks a fixed list of resource IDs, finds each view
 * under a root view, casts it to the field's declared type and stores it straight into the
 * activity. For a subset of views it also keeps its own reference and installs a debounced
 * listener that forwards every click to the activity's onBindClick. unbind reverses this by
 * nulling the activity fields, stripping those listeners and dropping its references, and it may
 * run only once per binding.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MaxLineFlowLayoutNew;
import com.dorronor.waimai.widget.MyLiveEnterView;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

/**
 * Implements Butter Knife's Unbinder, so the activity can hold it as a generic handle and call
 * unbind when its views go away.
 */
public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private ShopActivity target;

  /**
   * This and the View fields below keep each view that received a click listener, so unbind can
   * remove the listener without going through the activity's fields.
   */
  private View tvTipsView;

  private View tvSubmitView;

  private View llBottomView;

  private View ivMoreView;

  private View tvSelectedView;

  private View tvZitiView;

  private View tvBottomTipView;

  private View clRedPacketView;

  private View liveingView;

  private View liveReplayView;

  /**
   * This is the only listener view with no activity field of its own, so this reference is the
   * sole handle unbind has on it.
   */
  private View ivCoucouView;

  /**
   * Binds against the window's decor view, so it must be created after the activity's content view
   * is set; otherwise the first required lookup finds nothing and throws IllegalStateException.
   */
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, and each lookup searches only beneath source. Lookups run in a fixed
   * order and the first missing or wrongly typed view throws, leaving the fields before it set and
   * the ones after it untouched.
   */
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by ID and casts it to the given class; the quoted text
    // only feeds the error message when the ID is absent or the type does not match.
    target.ivShopLogo = Utils.findRequiredViewAsType(source, R.id.iv_shop_logo, "field 'ivShopLogo'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTab = Utils.findRequiredViewAsType(source, R.id.toolbar_tab, "field 'toolbarTab'", TabLayout.class);
    target.mainVpContainer = Utils.findRequiredViewAsType(source, R.id.main_vp_container, "field 'mainVpContainer'", ViewPager.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CoordinatorLayout.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    // This ID comes from the com.taihaomai.shb R class instead of the imported one; lookup is by
    // the integer alone, so it must match a view in the same inflated tree as the others.
    target.tvCount = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tvCount, "field 'tvCount'", TextView.class);
    target.rlShopCart = Utils.findRequiredViewAsType(source, R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    // Views that need a click handler are first found untyped, so the same reference can be cast
    // into the activity field and also kept locally for the listener.
    View view = Utils.findRequiredView(source, R.id.tvTips, "field 'tvTips' and method 'onBindClick'");
    target.tvTips = Utils.castView(view, R.id.tvTips, "field 'tvTips'", TextView.class);
    // Kept here so unbind can detach the listener, since unbind nulls the activity field before it
    // reaches the listeners.
    tvTipsView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks until the main thread re-enables it
    // after the previous one, so a quick second tap, even on another debounced view, does not
    // reach onBindClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here calls the same onBindClick with the clicked view, so the activity
        // must tell the sources apart from the view it receives.
        target.onBindClick(p0);
      }
    });
    // The view variable is reused for each listener view; its previous value is already stored in
    // a field, so overwriting it loses nothing.
    view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvSubmit, "field 'tvSubmit' and method 'onBindClick'");
    target.tvSubmit = Utils.castView(view, com.taihaomai.shb.R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom' and method 'onBindClick'");
    target.llBottom = Utils.castView(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    llBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The field named rlBottom is typed LinearLayout and bound to ll_shop_cart_bottom; the cast
    // follows the class passed here, not the field's name.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.ll_shop_cart_bottom, "field 'rlBottom'", LinearLayout.class);
    target.cvJiesuanBar = Utils.findRequiredViewAsType(source, R.id.cv_jiesuan_bar, "field 'cvJiesuanBar'", CardView.class);
    target.anim_mask_layout = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.content_view, "field 'anim_mask_layout'", ViewGroup.class);
    // The three BottomSheetLayout fields are separate sheets with separate IDs, and each is
    // required, so removing any of them from the layout breaks binding.
    target.shopCartLayout = Utils.findRequiredViewAsType(source, R.id.bottomShopCartSheetLayout, "field 'shopCartLayout'", BottomSheetLayout.class);
    target.minatoLayout = Utils.findRequiredViewAsType(source, R.id.minatoLayout, "field 'minatoLayout'", BottomSheetLayout.class);
    target.formatLayout = Utils.findRequiredViewAsType(source, R.id.bottomFormatSheetLayout, "field 'formatLayout'", BottomSheetLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", FrameLayout.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.main_multiplestatusview, "field 'statusView'", MultipleStatusView.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onBindClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'onBindClick'");
    target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    tvSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.tvOldCost = Utils.findRequiredViewAsType(source, R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ziti, "field 'tvZiti' and method 'onBindClick'");
    target.tvZiti = Utils.castView(view, R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    tvZitiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onBindClick'");
    target.tvBottomTip = Utils.castView(view, R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    tvBottomTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The field tvDeliverPrice is bound from tv_delivery_price; the spellings differ, so search by
    // the ID when tracing this view in layout files.
    target.tvDeliverPrice = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_delivery_price, "field 'tvDeliverPrice'", TextView.class);
    target.tvPindan = Utils.findRequiredViewAsType(source, R.id.tv_pindan, "field 'tvPindan'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
    target.tvCouponsInfo = Utils.findRequiredViewAsType(source, R.id.tv_coupons_info, "field 'tvCouponsInfo'", TextView.class);
    target.tvGetCoupon = Utils.findRequiredViewAsType(source, R.id.tv_getCoupon, "field 'tvGetCoupon'", TextView.class);
    target.clCoupons = Utils.findRequiredViewAsType(source, R.id.cl_coupons, "field 'clCoupons'", ConstraintLayout.class);
    // clRedPacket is a ConstraintLayout that is both stored and clickable, so taps inside it that
    // no child consumes go to onBindClick.
    view = Utils.findRequiredView(source, R.id.cl_red_packet, "field 'clRedPacket' and method 'onBindClick'");
    target.clRedPacket = Utils.castView(view, R.id.cl_red_packet, "field 'clRedPacket'", ConstraintLayout.class);
    clRedPacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.tvRedPacketPrice = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_price, "field 'tvRedPacketPrice'", TextView.class);
    target.tvHongbaoLingqu = Utils.findRequiredViewAsType(source, R.id.tv_lingqu, "field 'tvHongbaoLingqu'", TextView.class);
    target.tvRedPacketInfo = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_info, "field 'tvRedPacketInfo'", TextView.class);
    target.ivHeaderBg = Utils.findRequiredViewAsType(source, R.id.iv_header_bg, "field 'ivHeaderBg'", ImageView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvShopStatus = Utils.findRequiredViewAsType(source, R.id.tv_shop_status, "field 'tvShopStatus'", TextView.class);
    target.tvAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_announcement, "field 'tvAnnouncement'", TextView.class);
    target.tvDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tv_delivery_info, "field 'tvDeliveryInfo'", TextView.class);
    target.tvActivityTag = Utils.findRequiredViewAsType(source, R.id.tv_activity_tag, "field 'tvActivityTag'", TextView.class);
    target.tvActivityCount = Utils.findRequiredViewAsType(source, R.id.tv_activity_count, "field 'tvActivityCount'", TextView.class);
    target.tvActivityInfo = Utils.findRequiredViewAsType(source, R.id.tv_activity_info, "field 'tvActivityInfo'", TextView.class);
    target.clActivities = Utils.findRequiredViewAsType(source, R.id.cl_activities, "field 'clActivities'", ConstraintLayout.class);
    target.llActivityTagContainer = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.ll_activity_tag_container, "field 'llActivityTagContainer'", LinearLayout.class);
    target.tvActivityCount2 = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_activity_count2, "field 'tvActivityCount2'", TextView.class);
    target.clYouhui = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.cl_youhui, "field 'clYouhui'", ConstraintLayout.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.clDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.cl_delivery_info, "field 'clDeliveryInfo'", ConstraintLayout.class);
    target.tvAnnouncementDetail = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_announcement_detail, "field 'tvAnnouncementDetail'", TextView.class);
    target.clAnnouncement = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.cl_announcement, "field 'clAnnouncement'", ConstraintLayout.class);
    target.nsvDetail = Utils.findRequiredViewAsType(source, R.id.nsv_detail, "field 'nsvDetail'", NestedScrollView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", FrameLayout.class);
    target.fmBehavior = Utils.findRequiredViewAsType(source, R.id.fm_behavior, "field 'fmBehavior'", FrameLayout.class);
    // vForegroundLayer is fetched with findRequiredView and no cast, so a view of any type with
    // this ID is accepted.
    target.vForegroundLayer = Utils.findRequiredView(source, R.id.v_foreground_layer, "field 'vForegroundLayer'");
    target.fmBottomArrow = Utils.findRequiredViewAsType(source, R.id.fm_bottom_arrow, "field 'fmBottomArrow'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mMaxLineActivitys = Utils.findRequiredViewAsType(source, R.id.maxLineActivitys, "field 'mMaxLineActivitys'", MaxLineFlowLayoutNew.class);
    // Both live entry views are MyLiveEnterView instances sharing onBindClick, so only their IDs
    // distinguish them in the handler.
    view = Utils.findRequiredView(source, R.id.mLiveingView, "field 'mLiveingView' and method 'onBindClick'");
    target.mLiveingView = Utils.castView(view, R.id.mLiveingView, "field 'mLiveingView'", MyLiveEnterView.class);
    liveingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLiveReplayView, "field 'mLiveReplayView' and method 'onBindClick'");
    target.mLiveReplayView = Utils.castView(view, R.id.mLiveReplayView, "field 'mLiveReplayView'", MyLiveEnterView.class);
    liveReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mLlHuodongCard = Utils.findRequiredViewAsType(source, R.id.ll_huodongcard, "field 'mLlHuodongCard'", MyOrderDetailHeadLinearLayout.class);
    // iv_coucou is required only for its click: no activity field is assigned, the description
    // names just the method, and ivCoucouView holds the only reference.
    view = Utils.findRequiredView(source, R.id.iv_coucou, "method 'onBindClick'");
    ivCoucouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  /**
   * Clears everything the constructor set, in two passes: first the activity's view fields, then
   * the listeners on the views kept here. A second call throws, because the first has already
   * nulled target.
   */
  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the nulling below still has the
    // activity to work on.
    ShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references even if it outlives its views;
    // activity code that reads these fields after unbind will get null.
    target.ivShopLogo = null;
    target.toolbar = null;
    target.toolbarTab = null;
    target.mainVpContainer = null;
    target.rootLayout = null;
    target.imgCart = null;
    target.tvCount = null;
    target.rlShopCart = null;
    target.tvCost = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.llBottom = null;
    target.rlBottom = null;
    target.cvJiesuanBar = null;
    target.anim_mask_layout = null;
    target.shopCartLayout = null;
    target.minatoLayout = null;
    target.formatLayout = null;
    target.contentLayout = null;
    target.statusView = null;
    target.ivMore = null;
    target.tvSelected = null;
    target.tvOldCost = null;
    target.tvZiti = null;
    target.tvBottomTip = null;
    target.tvDeliverPrice = null;
    target.tvPindan = null;
    target.tvCouponPrice = null;
    target.tvCouponsInfo = null;
    target.tvGetCoupon = null;
    target.clCoupons = null;
    target.clRedPacket = null;
    target.tvRedPacketPrice = null;
    target.tvHongbaoLingqu = null;
    target.tvRedPacketInfo = null;
    target.ivHeaderBg = null;
    target.tvShopName = null;
    target.tvShopStatus = null;
    target.tvAnnouncement = null;
    target.tvDeliveryInfo = null;
    target.tvActivityTag = null;
    target.tvActivityCount = null;
    target.tvActivityInfo = null;
    target.clActivities = null;
    target.llActivityTagContainer = null;
    target.tvActivityCount2 = null;
    target.clYouhui = null;
    target.tvDeliveryTime = null;
    target.clDeliveryInfo = null;
    target.tvAnnouncementDetail = null;
    target.clAnnouncement = null;
    target.nsvDetail = null;
    target.head = null;
    target.fmBehavior = null;
    target.vForegroundLayer = null;
    target.fmBottomArrow = null;
    target.tvTitle = null;
    target.mMaxLineActivitys = null;
    target.mLiveingView = null;
    target.mLiveReplayView = null;
    target.mLlHuodongCard = null;

    // Removing each listener releases the anonymous listener's hold on the activity, since each
    // one captured target when it was created.
    tvTipsView.setOnClickListener(null);
    tvTipsView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    llBottomView.setOnClickListener(null);
    llBottomView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    tvSelectedView.setOnClickListener(null);
    tvSelectedView = null;
    tvZitiView.setOnClickListener(null);
    tvZitiView = null;
    tvBottomTipView.setOnClickListener(null);
    tvBottomTipView = null;
    clRedPacketView.setOnClickListener(null);
    clRedPacketView = null;
    liveingView.setOnClickListener(null);
    liveingView = null;
    liveReplayView.setOnClickListener(null);
    liveReplayView = null;
    // Cleared last like the others; after this the binding holds no views and no activity.
    ivCoucouView.setOnClickListener(null);
    ivCoucouView = null;
  }
}
