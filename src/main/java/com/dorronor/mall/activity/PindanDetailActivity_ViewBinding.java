/*
 * Looks up the detail screen's views by id and stores each one in the activity's fields. Clicks on
 * the five share and save text views go to the activity's single onClick. All views come from one
 * root: the window decor view by default, or any view passed in. Ids come from two different R
 * classes, so each view must exist under the class named for it. Unbind reverses this once: it
 * nulls the activity fields, then removes the five listeners through views kept here.
 */
package com.dorronor.mall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.dorronor.mall.widget.CountdownView;
import com.taihaomai.shb.R;

public final class PindanDetailActivity_ViewBinding implements Unbinder {
  private PindanDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener after the activity field is already
   * null; the four view fields below serve the same purpose.
   */
  private View tvWxView;

  private View tvCircleFriendsView;

  private View tvQqView;

  private View tvQqZoneView;

  private View tvSaveView;

  /**
   * Searches the whole window, so it needs setContentView to have attached the layout first.
   */
  public PindanDetailActivity_ViewBinding(PindanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PindanDetailActivity_ViewBinding(final PindanDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same view is cast into its field and also given a
    // listener.
    View view;
    // Each required lookup throws if the id is absent from the source tree or the view has a
    // different type, and the quoted description goes into the message.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // This id and most that follow come from the fully qualified R class, not the imported one.
    target.llHeadImages = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.ll_head_images, "field 'llHeadImages'", LinearLayout.class);
    target.tvPindanStatus = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_pindan_status, "field 'tvPindanStatus'", TextView.class);
    target.clPindanInfo = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cl_pindan_info, "field 'clPindanInfo'", ConstraintLayout.class);
    // Found untyped first because the same view object also gets the listener; the description
    // names both the field and onClick for error messages.
    view = Utils.findRequiredView(source, R.id.tv_wx, "field 'tvWx' and method 'onClick'");
    target.tvWx = Utils.castView(view, R.id.tv_wx, "field 'tvWx'", TextView.class);
    tvWxView = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // finished, then passes the clicked view to the shared onClick, so that view is the only input
    // telling the five buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_circle_friends, "field 'tvCircleFriends' and method 'onClick'");
    target.tvCircleFriends = Utils.castView(view, R.id.tv_circle_friends, "field 'tvCircleFriends'", TextView.class);
    tvCircleFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onClick'");
    target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
    tvQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq_zone, "field 'tvQqZone' and method 'onClick'");
    target.tvQqZone = Utils.castView(view, R.id.tv_qq_zone, "field 'tvQqZone'", TextView.class);
    tvQqZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save button goes through the same steps as the four share buttons, and its view is also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are plain lookups with no listener, so unbind only has to null their
    // fields.
    target.clShareContainer = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cl_share_container, "field 'clShareContainer'", ConstraintLayout.class);
    target.ivGoodsPic = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_goods_pic, "field 'ivGoodsPic'", ImageView.class);
    target.ivApplicationIcon = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_application_icon, "field 'ivApplicationIcon'", ImageView.class);
    target.ivCustomerPic = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_customer_pic, "field 'ivCustomerPic'", ImageView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.nsvList = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
    // Unlike the neighbouring lookups, this id and the countdown's below come from the imported R
    // class.
    target.msvMultiple = Utils.findRequiredViewAsType(source, R.id.msv_multiple, "field 'msvMultiple'", MultipleStatusView.class);
    target.cvCard = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.cv_card, "field 'cvCard'", CardView.class);
    target.tvGoHome = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_go_home, "field 'tvGoHome'", TextView.class);
    target.cvCountdown = Utils.findRequiredViewAsType(source, R.id.cvCountdown, "field 'cvCountdown'", CountdownView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind fail with
    // IllegalStateException instead of touching cleared fields.
    PindanDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the activity holding no view references after unbind.
    target.backIv = null;
    target.titleTv = null;
    target.llHeadImages = null;
    target.tvPindanStatus = null;
    target.clPindanInfo = null;
    target.tvWx = null;
    target.tvCircleFriends = null;
    target.tvQq = null;
    target.tvQqZone = null;
    target.tvSave = null;
    target.clShareContainer = null;
    target.ivGoodsPic = null;
    target.ivApplicationIcon = null;
    target.ivCustomerPic = null;
    target.tvCustomerName = null;
    target.ivQrCode = null;
    target.tvGoodsName = null;
    target.tvShopName = null;
    target.tvGoodsPrice = null;
    target.tvOriginalPrice = null;
    target.nsvList = null;
    target.msvMultiple = null;
    target.cvCard = null;
    target.tvGoHome = null;
    target.cvCountdown = null;

    // Each anonymous listener captures the activity, so removing it from the view stops the view
    // from keeping the activity referenced.
    tvWxView.setOnClickListener(null);
    tvWxView = null;
    tvCircleFriendsView.setOnClickListener(null);
    tvCircleFriendsView = null;
    tvQqView.setOnClickListener(null);
    tvQqView = null;
    tvQqZoneView.setOnClickListener(null);
    tvQqZoneView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
