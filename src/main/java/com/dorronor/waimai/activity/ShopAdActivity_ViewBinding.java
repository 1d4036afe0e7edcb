/*
 * Binds the views of ShopAdActivity's layout to that activity's fields and sends clicks on seven
 * of them to its onViewClicked(View) method. The constructor looks up each id under a source view
 * and casts it to the field's declared type. For each clickable view it also keeps the view in a
 * private field here and attaches a debouncing listener. unbind() reverses this: it nulls every
 * activity field set here, then detaches each stored listener, and may run only once per binder.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.taihaomai.shb.R;

public class ShopAdActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); a null value marks the bindings as already cleared, which
   * is how a second unbind() is detected.
   */
  private ShopAdActivity target;

  /**
   * Clickable views are kept here as well as in the activity fields because unbind() nulls the
   * activity fields first and still needs these references to remove the listeners.
   */
  private View viewTvTips;

  private View viewTvSubmit;

  private View viewTvSelected;

  private View viewLlBottom;

  private View viewTvBottomTip;

  private View viewTvZiti;

  private View viewRlShopCart;

  /**
   * Searches the window's decor view, so it only finds the views once setContentView has inflated
   * the layout; called earlier, the first lookup throws because the id is absent.
   */
  public ShopAdActivity_ViewBinding(ShopAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A lookup throws IllegalStateException naming the field when an id is missing from source or
   * the view has the wrong type, so a layout change fails here instead of leaving a null field.
   * Fields are assigned directly, so they cannot be private in ShopAdActivity.
   */
  public ShopAdActivity_ViewBinding(final ShopAdActivity target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RecyclerView.class);
    // Ids come from two R classes: the imported one for back_iv, title_tv, content_view, tvSubmit
    // and tvCount, and com.dorronor.waimai.R for the rest. Each id must exist in the layout this
    // activity inflates.
    target.statusview = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.statusview, "field 'statusview'", MultipleStatusView.class);
    target.minatoSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.minatoSheetLayout, "field 'minatoSheetLayout'", BottomSheetLayout.class);
    target.bottomShopCartSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.bottomShopCartSheetLayout, "field 'bottomShopCartSheetLayout'", BottomSheetLayout.class);
    target.ivCoucou = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.iv_coucou, "field 'ivCoucou'", ImageView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tvCost, "field 'tvCost'", TextView.class);
    target.tvOldCost = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    // A clickable view is bound in two steps: findRequiredView gets a plain View for the listener,
    // and castView checks its type for the field. The description names both the field and the
    // handler, so an error shows which binding broke.
    View view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tvTips, "field 'tvTips' and method 'onViewClicked'");
    target.tvTips = Utils.castView(view, com.dorronor.waimai.R.id.tvTips, "field 'tvTips'", TextView.class);
    viewTvTips = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven clickable views share this handler, so onViewClicked must tell them apart from
        // the view it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_selected, "field 'tvSelected' and method 'onViewClicked'");
    target.tvSelected = Utils.castView(view, com.dorronor.waimai.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    viewTvSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.ll_bottom, "field 'llBottom' and method 'onViewClicked'");
    target.llBottom = Utils.castView(view, com.dorronor.waimai.R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    viewLlBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onViewClicked'");
    target.tvBottomTip = Utils.castView(view, com.dorronor.waimai.R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    viewTvBottomTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.tv_ziti, "field 'tvZiti' and method 'onViewClicked'");
    target.tvZiti = Utils.castView(view, com.dorronor.waimai.R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    viewTvZiti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgCart = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, com.dorronor.waimai.R.id.rl_shopCart, "field 'rlShopCart' and method 'onViewClicked'");
    target.rlShopCart = Utils.castView(view, com.dorronor.waimai.R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    viewRlShopCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlRoot and bottomFormatSheetLayout are only looked up and type-checked; no click handling is
    // attached.
    target.rlRoot = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.bottomFormatSheetLayout = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.bottomFormatSheetLayout, "field 'bottomFormatSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local so the fields can still be nulled after this.target is
    // cleared.
    ShopAdActivity target = this.target;
    // A second unbind() ends here with IllegalStateException instead of a NullPointerException on
    // the stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity sees null.
    target.backIv = null;
    target.titleTv = null;
    target.contentView = null;
    target.statusview = null;
    target.minatoSheetLayout = null;
    target.bottomShopCartSheetLayout = null;
    target.ivCoucou = null;
    target.tvCost = null;
    target.tvOldCost = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.tvSelected = null;
    target.llBottom = null;
    target.tvBottomTip = null;
    target.tvZiti = null;
    target.imgCart = null;
    target.tvCount = null;
    target.rlShopCart = null;
    target.rlRoot = null;
    target.bottomFormatSheetLayout = null;

    // Removing a listener drops the anonymous listener, which captures target, so the view no
    // longer keeps the activity reachable.
    viewTvTips.setOnClickListener(null);
    viewTvTips = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewTvSelected.setOnClickListener(null);
    viewTvSelected = null;
    viewLlBottom.setOnClickListener(null);
    viewLlBottom = null;
    viewTvBottomTip.setOnClickListener(null);
    viewTvBottomTip = null;
    viewTvZiti.setOnClickListener(null);
    viewTvZiti = null;
    viewRlShopCart.setOnClickListener(null);
    viewRlShopCart = null;
  }
}
