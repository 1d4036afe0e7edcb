/*
 * Finds the views of the merchant evaluation screen under one root view and stores them in the
 * target activity's fields. Clicks on the staff-time row, the publish button and the camera icon
 * all go to the activity's single onClick handler. The constructor does every lookup at once, and
 * unbind undoes it by nulling each field and removing the three click listeners. A binding can be
 * unbound only once. The three clickable views are also kept here so unbind can still reach them
 * after the activity's fields are cleared.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class MerchantEvaluationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which marks this binding as cleared.
   */
  private MerchantEvaluationActivity target;

  /**
   * This and the next two fields keep the clickable views apart from the activity's fields, so
   * their listeners can still be removed after those fields are nulled.
   */
  private View llEvaStaffTimeView;

  private View tvEvaPublishView;

  private View ivTakePhotoView;

  public MerchantEvaluationActivity_ViewBinding(MerchantEvaluationActivity target) {
    // The window's decor view is the search root, so every id must exist somewhere in the
    // activity's window, and the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MerchantEvaluationActivity_ViewBinding(final MerchantEvaluationActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes findRequiredViewAsType throw, with the quoted
    // description in the message, so a layout change fails here instead of leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rivEvaShopLogo = Utils.findRequiredViewAsType(source, R.id.riv_eva_shop_logo, "field 'rivEvaShopLogo'", RoundImageView.class);
    target.tvEvaShopName = Utils.findRequiredViewAsType(source, R.id.tv_eva_shop_name, "field 'tvEvaShopName'", TextView.class);
    target.rbEvaShop = Utils.findRequiredViewAsType(source, R.id.rb_eva_shop, "field 'rbEvaShop'", RatingBar.class);
    target.etEvaShop = Utils.findRequiredViewAsType(source, R.id.et_eva_shop, "field 'etEvaShop'", EditText.class);
    target.rvEvaComm = Utils.findRequiredViewAsType(source, R.id.rv_eva_comm, "field 'rvEvaComm'", RecyclerView.class);
    target.tvEvaStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_eva_staff_time, "field 'tvEvaStaffTime'", TextView.class);
    // Lookup and cast are separate steps because the same View both fills the field and gets a
    // listener, and the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_eva_staff_time, "field 'llEvaStaffTime' and method 'onClick'");
    target.llEvaStaffTime = Utils.castView(view, R.id.ll_eva_staff_time, "field 'llEvaStaffTime'", LinearLayout.class);
    llEvaStaffTimeView = view;
    // The debouncing listener ignores repeat clicks that arrive right after an accepted one, so a
    // quick double tap leads to a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share target.onClick, so that method must tell them apart by the view it
        // is passed, for example by its id.
        target.onClick(p0);
      }
    });
    target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
    target.tvEvaIntegral = Utils.findRequiredViewAsType(source, R.id.tv_eva_integral, "field 'tvEvaIntegral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_eva_publish, "field 'tvEvaPublish' and method 'onClick'");
    target.tvEvaPublish = Utils.castView(view, R.id.tv_eva_publish, "field 'tvEvaPublish'", TextView.class);
    tvEvaPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'ivTakephoto' and method 'onClick'");
    target.ivTakephoto = Utils.castView(view, R.id.iv_take_photo, "field 'ivTakephoto'", ImageView.class);
    ivTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
    target.Staff = Utils.findRequiredViewAsType(source, R.id.Staff, "field 'Staff'", LinearLayout.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.cbHideName = Utils.findRequiredViewAsType(source, R.id.cb_hide_name, "field 'cbHideName'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    MerchantEvaluationActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as cleared before the fields are reset, so any later unbind call hits
    // the check above.
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.rivEvaShopLogo = null;
    target.tvEvaShopName = null;
    target.rbEvaShop = null;
    target.etEvaShop = null;
    target.rvEvaComm = null;
    target.tvEvaStaffTime = null;
    target.llEvaStaffTime = null;
    target.rbEvaStaff = null;
    target.tvEvaIntegral = null;
    target.tvEvaPublish = null;
    target.bottom = null;
    target.ivTakephoto = null;
    target.rvPhoto = null;
    target.llTakePhoto = null;
    target.Staff = null;
    target.photoLayout = null;
    target.cbHideName = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, so these views
    // no longer keep it reachable.
    llEvaStaffTimeView.setOnClickListener(null);
    llEvaStaffTimeView = null;
    tvEvaPublishView.setOnClickListener(null);
    tvEvaPublishView = null;
    ivTakePhotoView.setOnClickListener(null);
    ivTakePhotoView = null;
  }
}
