/*
 * Connects MineFragment's annotated fields and click handler to the views of an inflated layout.
 * The constructor looks up each view by id in the source view, casts it to the field's type and
 * stores it on the fragment. The six clickable views get a debouncing listener that forwards to
 * MineFragment.onClick, and they are kept here so their listeners can be removed later. unbind
 * undoes all of this and may be called only once.
 */
package com.dorronor.waimai.mine.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.dorronor.waimai.mine.widget.CircleImage;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private MineFragment target;

  /**
   * Held only so unbind can remove the listener. The login button and basic-info block are also
   * stored as fragment fields; the four wealth entries are not.
   */
  private View tvLoginOrRegisterView;
  private View clBasicInfoView;
  private View llBalanceView;
  private View llRedPacketsView;
  private View llCouponView;
  private View llIntegralView;

  /**
   * Must run after the layout is inflated and before the fragment touches any bound field;
   * MineFragment calls ButterKnife.bind right after inflating.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the described field and method when the id
    // is missing, so the layout must contain every id listed here.
    view = Utils.findRequiredView(source, R.id.tv_login_or_register, "field 'tvLoginOrRegister' and method 'onClick'");
    target.tvLoginOrRegister = Utils.castView(view, R.id.tv_login_or_register, "field 'tvLoginOrRegister'", TextView.class);
    tvLoginOrRegisterView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so rapid double taps do not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLoginHintLabel = Utils.findRequiredViewAsType(source, R.id.tv_login_hint_label, "field 'tvLoginHintLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_basic_info, "field 'clBasicInfo' and method 'onClick'");
    target.clBasicInfo = Utils.castView(view, R.id.cl_basic_info, "field 'clBasicInfo'", ConstraintLayout.class);
    clBasicInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clBackground = Utils.findRequiredViewAsType(source, R.id.cl_background, "field 'clBackground'", ConstraintLayout.class);
    target.llWealth = Utils.findRequiredViewAsType(source, R.id.ll_wealth, "field 'llWealth'", LinearLayout.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImage.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvRedPackets = Utils.findRequiredViewAsType(source, R.id.tv_red_packets, "field 'tvRedPackets'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.rvFunctions = Utils.findRequiredViewAsType(source, R.id.rv_function, "field 'rvFunctions'", RecyclerView.class);
    target.nsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
    // These four containers have no field; they are looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.ll_balance, "method 'onClick'");
    llBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_red_packets, "method 'onClick'");
    llRedPacketsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'onClick'");
    llCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral, "method 'onClick'");
    llIntegralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above trips on any later call.
    this.target = null;

    // Nulling the view fields lets the fragment drop its references to the destroyed view
    // hierarchy.
    target.tvLoginOrRegister = null;
    target.tvLoginHintLabel = null;
    target.clBasicInfo = null;
    target.clBackground = null;
    target.llWealth = null;
    target.tvNickname = null;
    target.tvPhone = null;
    target.ivHeader = null;
    target.tvBalance = null;
    target.tvRedPackets = null;
    target.tvCoupon = null;
    target.tvIntegral = null;
    target.rvFunctions = null;
    target.nsvList = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture the fragment.
    tvLoginOrRegisterView.setOnClickListener(null);
    tvLoginOrRegisterView = null;
    clBasicInfoView.setOnClickListener(null);
    clBasicInfoView = null;
    llBalanceView.setOnClickListener(null);
    llBalanceView = null;
    llRedPacketsView.setOnClickListener(null);
    llRedPacketsView = null;
    llCouponView.setOnClickListener(null);
    llCouponView = null;
    llIntegralView.setOnClickListener(null);
    llIntegralView = null;
  }
}
