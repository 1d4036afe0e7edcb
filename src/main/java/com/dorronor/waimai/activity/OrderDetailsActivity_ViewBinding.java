/*
 * Binds the views of an order details screen to fields of OrderDetailsActivity, routes clicks on
 * nine of those views to its onClick method, and undoes all of it in unbind. The constructor finds
 * each view by resource id under a root view, casts it to the field's type and stores it on the
 * target. Views that take clicks are also kept in this class's own fields so that unbind can
 * detach their listeners. Every lookup is required, so a missing id or a view of the wrong type
 * stops construction with an exception that names the field. unbind may run only once: it nulls
 * the target's fields, then clears the listeners.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.MapView;
import com.classic.common.MultipleStatusView;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it back to null, which marks this binding as
   * spent and makes a second unbind throw.
   */
  private OrderDetailsActivity target;

  /**
   * This and the other View fields below hold only the nine clickable views, and each is kept just
   * so unbind can remove its listener.
   */
  private View tvOrderStatusView;

  private View mapStaffView;

  private View llShopNameView;

  private View ivSaomaView;

  private View ivRedbagView;

  private View ivCallView;

  private View ivComplainView;

  private View llStaffBountyView;

  private View llStaffCallView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole window. The activity's
   * layout must already be set, or the first required lookup fails.
   */
  public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous click listener below captures it; source is the root
   * that all ids are searched under.
   */
  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    this.target = target;

    // Reused as a scratch holder for each clickable view between its lookup, its cast and its
    // listener setup.
    View view;
    // Lookup and cast are split here because the raw View is also needed for the listener and the
    // saved reference. The description string appears only in the exception text if the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus' and method 'onClick'");
    target.tvOrderStatus = Utils.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    tvOrderStatusView = view;
    // The debouncing listener filters out repeated clicks that arrive in quick succession, and
    // only the click that gets through reaches doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same onClick, so that method must tell the views apart by
        // the View it receives, for example by its id.
        target.onClick(p0);
      }
    });
    // Views without click handling use a single combined lookup and cast, and no reference to them
    // is kept in this class.
    target.mLayOrderDescription = Utils.findRequiredViewAsType(source, R.id.order_description, "field 'mLayOrderDescription'", LinearLayout.class);
    target.rlStaff = Utils.findRequiredViewAsType(source, R.id.rl_staff, "field 'rlStaff'", RelativeLayout.class);
    target.tvStaffPhone = Utils.findRequiredViewAsType(source, R.id.tv_staff_phone, "field 'tvStaffPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_staff, "field 'mapStaff' and method 'onClick'");
    // The map view also gets a click listener, so taps on the map reach onClick just like the
    // buttons do.
    target.mapStaff = Utils.castView(view, R.id.map_staff, "field 'mapStaff'", MapView.class);
    mapStaffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shop_name, "field 'llShopName' and method 'onClick'");
    target.llShopName = Utils.castView(view, R.id.ll_shop_name, "field 'llShopName'", LinearLayout.class);
    llShopNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAllcomm = Utils.findRequiredViewAsType(source, R.id.ll_allcomm, "field 'llAllcomm'", LinearLayout.class);
    target.llStaffInfo = Utils.findRequiredViewAsType(source, R.id.ll_staff_info, "field 'llStaffInfo'", LinearLayout.class);
    target.tvDeliveryPrices = Utils.findRequiredViewAsType(source, R.id.tv_delivery_prices, "field 'tvDeliveryPrices'", TextView.class);
    target.tvPackingPrices = Utils.findRequiredViewAsType(source, R.id.tv_packing_prices, "field 'tvPackingPrices'", TextView.class);
    // Declared as ListViewForListView, a widget from the common module, so the view under this id
    // must be that class or a subclass of it.
    target.mYouhuiListview = Utils.findRequiredViewAsType(source, R.id.youhui, "field 'mYouhuiListview'", ListViewForListView.class);
    // This id comes from com.taihaomai.shb.R, not com.dorronor.waimai.R. The inflated layout must
    // hold a view under that id or binding fails.
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.tvEstimatedDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_estimated_delivery_time, "field 'tvEstimatedDeliveryTime'", TextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
    target.tvZitiAddress = Utils.findRequiredViewAsType(source, R.id.tv_ziti_address, "field 'tvZitiAddress'", TextView.class);
    target.tvDeliveryMode = Utils.findRequiredViewAsType(source, R.id.tv_delivery_mode, "field 'tvDeliveryMode'", TextView.class);
    target.llDelivery = Utils.findRequiredViewAsType(source, R.id.ll_delivery, "field 'llDelivery'", LinearLayout.class);
    target.llAddr = Utils.findRequiredViewAsType(source, R.id.ll_addr, "field 'llAddr'", LinearLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvOrderPayway = Utils.findRequiredViewAsType(source, R.id.tv_order_payway, "field 'tvOrderPayway'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderNote = Utils.findRequiredViewAsType(source, R.id.tv_order_note, "field 'tvOrderNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_saoma, "field 'ivSaoma' and method 'onClick'");
    target.ivSaoma = Utils.castView(view, R.id.iv_saoma, "field 'ivSaoma'", ImageView.class);
    ivSaomaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redbag, "field 'ivRedbag' and method 'onClick'");
    target.ivRedbag = Utils.castView(view, R.id.iv_redbag, "field 'ivRedbag'", ImageView.class);
    ivRedbagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onClick'");
    target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
    ivCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_complain, "field 'ivComplain' and method 'onClick'");
    target.ivComplain = Utils.castView(view, R.id.iv_complain, "field 'ivComplain'", ImageView.class);
    ivComplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    // Two separate CountdownView fields are bound, one under countdown and one under
    // refund_countdown; each id must resolve to a CountdownView.
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdownView'", CountdownView.class);
    target.refundCountdown = Utils.findRequiredViewAsType(source, R.id.refund_countdown, "field 'refundCountdown'", CountdownView.class);
    target.llRefundtime = Utils.findRequiredViewAsType(source, R.id.ll_refundtime, "field 'llRefundtime'", LinearLayout.class);
    target.persongUser = Utils.findRequiredViewAsType(source, R.id.personguser, "field 'persongUser'", TextView.class);
    target.tvAddressTag = Utils.findRequiredViewAsType(source, R.id.tv_address_tag, "field 'tvAddressTag'", TextView.class);
    target.ivStaffHead = Utils.findRequiredViewAsType(source, R.id.iv_staff_head, "field 'ivStaffHead'", RoundImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.tvStaffTable = Utils.findRequiredViewAsType(source, R.id.tv_staff_table, "field 'tvStaffTable'", TextView.class);
    target.tvYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field 'tvYouhui'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.llBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'llBtnContainer'", LinearLayout.class);
    target.llContentCard = Utils.findRequiredViewAsType(source, R.id.ll_content_card, "field 'llContentCard'", LinearLayout.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    // The header is bound as the custom MyOrderDetailHeadLinearLayout type, so a plain
    // LinearLayout under this id would fail the cast.
    target.llOrderdetailHead = Utils.findRequiredViewAsType(source, R.id.ll_orderdetail_head, "field 'llOrderdetailHead'", MyOrderDetailHeadLinearLayout.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.nsvScroll = Utils.findRequiredViewAsType(source, R.id.nsv_scroll, "field 'nsvScroll'", NestedScrollView.class);
    // These two ids also come from the other package's R class, alongside tvDeliveryTime, so the
    // same layout requirement holds for them.
    target.backIv = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rlStaffInfo = Utils.findRequiredViewAsType(source, R.id.rl_staff_info, "field 'rlStaffInfo'", RelativeLayout.class);
    // Bound for clicks only: the activity has no field for this view, so the message omits a field
    // name and only the listener and the local reference exist.
    view = Utils.findRequiredView(source, R.id.ll_staff_bounty, "method 'onClick'");
    llStaffBountyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same as the bounty row: click-only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_staff_call, "method 'onClick'");
    llStaffCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local variable so the field can be cleared before the activity's fields are
    // touched. A null here means unbind already ran.
    OrderDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later unbind fail fast with IllegalStateException instead of
    // nulling the fields a second time.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree. Code in the
    // activity that reads these fields after unbind will see null.
    target.tvOrderStatus = null;
    target.mLayOrderDescription = null;
    target.rlStaff = null;
    target.tvStaffPhone = null;
    target.mapStaff = null;
    target.tvShopName = null;
    target.llShopName = null;
    target.llAllcomm = null;
    target.llStaffInfo = null;
    target.tvDeliveryPrices = null;
    target.tvPackingPrices = null;
    target.mYouhuiListview = null;
    target.tvDeliveryTime = null;
    target.tvEstimatedDeliveryTime = null;
    target.tvDeliveryAddress = null;
    target.tvZitiAddress = null;
    target.tvDeliveryMode = null;
    target.llDelivery = null;
    target.llAddr = null;
    target.tvOrderNum = null;
    target.tvOrderPayway = null;
    target.tvOrderTime = null;
    target.tvOrderNote = null;
    target.ivSaoma = null;
    target.ivRedbag = null;
    target.ivCall = null;
    target.ivComplain = null;
    target.statusview = null;
    target.countdownView = null;
    target.refundCountdown = null;
    target.llRefundtime = null;
    target.persongUser = null;
    target.tvAddressTag = null;
    target.ivStaffHead = null;
    target.tvStaffName = null;
    target.tvStaffTable = null;
    target.tvYouhui = null;
    target.tvTotalPrice = null;
    target.llBtnContainer = null;
    target.llContentCard = null;
    target.llHead = null;
    target.llOrderdetailHead = null;
    target.tvTotal = null;
    target.nsvScroll = null;
    target.backIv = null;
    target.titleTv = null;
    target.rlStaffInfo = null;

    // Each listener captured the activity, so it is removed before the saved reference is dropped.
    // This order matters: the view must still be reachable to clear it. These nine views are the
    // same ones given listeners in the constructor.
    tvOrderStatusView.setOnClickListener(null);
    tvOrderStatusView = null;
    mapStaffView.setOnClickListener(null);
    mapStaffView = null;
    llShopNameView.setOnClickListener(null);
    llShopNameView = null;
    ivSaomaView.setOnClickListener(null);
    ivSaomaView = null;
    ivRedbagView.setOnClickListener(null);
    ivRedbagView = null;
    ivCallView.setOnClickListener(null);
    ivCallView = null;
    ivComplainView.setOnClickListener(null);
    ivComplainView = null;
    // The two click-only rows are cleared in the same way, even though the activity has no field
    // for them.
    llStaffBountyView.setOnClickListener(null);
    llStaffBountyView = null;
    llStaffCallView.setOnClickListener(null);
    llStaffCallView = null;
  }
}
