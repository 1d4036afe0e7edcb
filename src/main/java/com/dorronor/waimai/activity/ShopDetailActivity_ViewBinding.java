/*
 * Binds the views of ShopDetailActivity's layout to its fields and sends clicks on thirteen views
 * to its onClick(View) method. The constructor finds each id under the source view and casts it to
 * the field's declared type. For each clickable view it also stores the view in a private field
 * here and attaches a debouncing listener that calls onClick. Ids come from two R classes, and
 * each one must resolve inside the single layout this activity inflates. unbind() nulls every
 * activity field set here, then detaches the stored listeners, and may run only once per binder.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.dorronor.common.widget.ListenerScrollView;
import com.dorronor.waimai.R;

public class ShopDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the bindings are already cleared, and a
   * further unbind() then throws.
   */
  private ShopDetailActivity target;

  /**
   * The clickable views are held here so that unbind() can still detach their listeners after the
   * activity fields are nulled. viewIvCoucou is the only reference to the iv_coucou view, because
   * no activity field holds it.
   */
  private View viewTvMinus;

  private View viewTvAdd;

  private View viewTvShopName;

  private View viewIvShopCall;

  private View viewTvTips;

  private View viewTvSubmit;

  private View viewLlBottom;

  private View viewRlShopCart;

  private View viewTvGuige;

  private View viewTvZiti;

  private View viewTvBottomTip;

  private View viewTvSelected;

  private View viewIvCoucou;

  /**
   * Uses the window's decor view, so it must run after setContentView; before that the ids are
   * absent and the first lookup throws IllegalStateException.
   */
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the field if the id is missing or the view is
   * of another type, so a changed layout fails here rather than later with a null field. The
   * activity fields are written directly, so they cannot be private.
   */
  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    // These plain lookups attach no listener; they only check that each view exists and has the
    // declared type.
    target.ivCommPic = Utils.findRequiredViewAsType(source, R.id.iv_comm_pic, "field 'ivCommPic'", ImageView.class);
    target.tvCommTitle = Utils.findRequiredViewAsType(source, R.id.tv_comm_title, "field 'tvCommTitle'", TextView.class);
    target.tvCommentPrice = Utils.findRequiredViewAsType(source, R.id.tv_comment_price, "field 'tvCommentPrice'", TextView.class);
    target.tvCommentSales = Utils.findRequiredViewAsType(source, R.id.tv_comment_sales, "field 'tvCommentSales'", TextView.class);
    target.tvCommIntro = Utils.findRequiredViewAsType(source, R.id.tv_comm_intro, "field 'tvCommIntro'", TextView.class);
    // tvMinus, tvAdd, title_tv, back_iv, tvSubmit, tvCount and content_view come from
    // com.taihaomai.shb.R; the rest come from com.dorronor.waimai.R. Each must resolve to an id in
    // this activity's layout.
    View view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvMinus, "field 'tvMinus' and method 'onClick'");
    // castView throws if tvMinus is not a TextView, and the message names the field 'tvMinus'.
    target.tvMinus = Utils.castView(view, com.taihaomai.shb.R.id.tvMinus, "field 'tvMinus'", TextView.class);
    viewTvMinus = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable has
    // run on the main thread, so a fast double tap on minus or add counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here calls the same onClick, so the activity must branch on the
        // view it receives, for example its id, to tell minus from add or submit.
        target.onClick(p0);
      }
    });
    // count is looked up in the imported R class, while tvCount comes from the fully qualified
    // one; the two fields hold separate views.
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvAdd, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, com.taihaomai.shb.R.id.tvAdd, "field 'tvAdd'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopName' and method 'onClick'");
    target.tvShopName = Utils.castView(view, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    viewTvShopName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shop_call, "field 'ivShopCall' and method 'onClick'");
    target.ivShopCall = Utils.castView(view, R.id.iv_shop_call, "field 'ivShopCall'", ImageView.class);
    viewIvShopCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field and id names differ: tvTitle holds title_tv and ivBack holds back_iv, so a search
    // for the id name will not find the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.title_tv, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.back_iv, "field 'ivBack'", ImageView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTips, "field 'tvTips' and method 'onClick'");
    target.tvTips = Utils.castView(view, R.id.tvTips, "field 'tvTips'", TextView.class);
    viewTvTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, com.taihaomai.shb.R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom' and method 'onClick'");
    target.llBottom = Utils.castView(view, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    viewLlBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tvCount, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_shopCart, "field 'rlShopCart' and method 'onClick'");
    target.rlShopCart = Utils.castView(view, R.id.rl_shopCart, "field 'rlShopCart'", RelativeLayout.class);
    viewRlShopCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ListenerScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // containerLayout holds the content_view id and is cast to RelativeLayout, so that view in
    // this layout must be a RelativeLayout or castView throws.
    target.containerLayout = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.content_view, "field 'containerLayout'", RelativeLayout.class);
    // shopCartLayout receives the view with id bottomShopCartSheetLayout.
    target.shopCartLayout = Utils.findRequiredViewAsType(source, R.id.bottomShopCartSheetLayout, "field 'shopCartLayout'", BottomSheetLayout.class);
    // statusview receives the view with id multiplestatusview.
    target.statusview = Utils.findRequiredViewAsType(source, R.id.multiplestatusview, "field 'statusview'", MultipleStatusView.class);
    target.tvGoodRate = Utils.findRequiredViewAsType(source, R.id.tv_good_rate, "field 'tvGoodRate'", TextView.class);
    target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_guige, "field 'tvGuige' and method 'onClick'");
    // tvGuige and tvGuigeNum are cast to SuperTextView, so a plain TextView under these ids fails
    // the type check.
    target.tvGuige = Utils.castView(view, R.id.tv_guige, "field 'tvGuige'", SuperTextView.class);
    viewTvGuige = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGuigeNum = Utils.findRequiredViewAsType(source, R.id.tv_guige_num, "field 'tvGuigeNum'", SuperTextView.class);
    target.llGuige = Utils.findRequiredViewAsType(source, R.id.ll_guige, "field 'llGuige'", LinearLayout.class);
    target.llSoldOut = Utils.findRequiredViewAsType(source, R.id.ll_sold_out, "field 'llSoldOut'", LinearLayout.class);
    target.minatoSheetLayout = Utils.findRequiredViewAsType(source, R.id.minatoSheetLayout, "field 'minatoSheetLayout'", BottomSheetLayout.class);
    target.tvActivitySymbol = Utils.findRequiredViewAsType(source, R.id.tv_activity_symbol, "field 'tvActivitySymbol'", TextView.class);
    target.tvXiangou = Utils.findRequiredViewAsType(source, R.id.tv_xiangou, "field 'tvXiangou'", TextView.class);
    target.tvShenyu = Utils.findRequiredViewAsType(source, R.id.tv_shenyu, "field 'tvShenyu'", TextView.class);
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ziti, "field 'tvZiti' and method 'onClick'");
    target.tvZiti = Utils.castView(view, R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    viewTvZiti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_tip, "field 'tvBottomTip' and method 'onClick'");
    target.tvBottomTip = Utils.castView(view, R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);
    viewTvBottomTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelected' and method 'onClick'");
    target.tvSelected = Utils.castView(view, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    viewTvSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvZan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tvZan'", TextView.class);
    target.tvOldCost = Utils.findRequiredViewAsType(source, R.id.tv_old_cost, "field 'tvOldCost'", TextView.class);
    target.tvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_time_label, "field 'tvTimeLabel'", TextView.class);
    // iv_coucou only gets a listener: no activity field is filled, so there is no castView, and
    // the error text names only the method.
    view = Utils.findRequiredView(source, R.id.iv_coucou, "method 'onClick'");
    viewIvCoucou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopDetailActivity target = this.target;
    // A second call ends here with IllegalStateException instead of a NullPointerException on the
    // stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields match the constructor's assignments, all 42 of them; after this the activity
    // sees null in each one.
    target.ivCommPic = null;
    target.tvCommTitle = null;
    target.tvCommentPrice = null;
    target.tvCommentSales = null;
    target.tvCommIntro = null;
    target.tvMinus = null;
    target.count = null;
    target.tvAdd = null;
    target.tvShopName = null;
    target.ivShopCall = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.tvCost = null;
    target.tvTips = null;
    target.tvSubmit = null;
    target.llBottom = null;
    target.imgCart = null;
    target.tvCount = null;
    target.rlShopCart = null;
    target.scrollView = null;
    target.progressBar = null;
    target.containerLayout = null;
    target.shopCartLayout = null;
    target.statusview = null;
    target.tvGoodRate = null;
    target.llNormal = null;
    target.tvGuige = null;
    target.tvGuigeNum = null;
    target.llGuige = null;
    target.llSoldOut = null;
    target.minatoSheetLayout = null;
    target.tvActivitySymbol = null;
    target.tvXiangou = null;
    target.tvShenyu = null;
    target.llActivity = null;
    target.tvOriginalPrice = null;
    target.tvZiti = null;
    target.tvBottomTip = null;
    target.tvSelected = null;
    target.tvZan = null;
    target.tvOldCost = null;
    target.tvTimeLabel = null;

    // Clearing each listener releases the anonymous listener and the target it captures, and
    // clearing the stored view releases the view itself.
    viewTvMinus.setOnClickListener(null);
    viewTvMinus = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvShopName.setOnClickListener(null);
    viewTvShopName = null;
    viewIvShopCall.setOnClickListener(null);
    viewIvShopCall = null;
    viewTvTips.setOnClickListener(null);
    viewTvTips = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewLlBottom.setOnClickListener(null);
    viewLlBottom = null;
    viewRlShopCart.setOnClickListener(null);
    viewRlShopCart = null;
    viewTvGuige.setOnClickListener(null);
    viewTvGuige = null;
    viewTvZiti.setOnClickListener(null);
    viewTvZiti = null;
    viewTvBottomTip.setOnClickListener(null);
    viewTvBottomTip = null;
    viewTvSelected.setOnClickListener(null);
    viewTvSelected = null;
    // iv_coucou's listener can only be removed through this binder field, because the activity has
    // no field for that view.
    viewIvCoucou.setOnClickListener(null);
    viewIvCoucou = null;
  }
}
