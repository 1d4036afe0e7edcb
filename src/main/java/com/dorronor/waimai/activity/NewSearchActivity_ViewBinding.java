/*
 * Wires NewSearchActivity's bound fields and its onViewClicked handler to views found under a
 * source view, and undoes that in unbind. The one-argument constructor uses the activity window's
 * decor view as the source. Each lookup passes a description naming the field, and for back and
 * clean the method, which ButterKnife uses when the view is missing or has the wrong type. The
 * back and clean views are also kept in this object so unbind can detach their click listeners.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class NewSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private NewSearchActivity target;

  /**
   * The back view, kept so unbind can remove its listener.
   */
  private View view7f090369;

  /**
   * The clean view, kept for the same reason.
   */
  private View view7f090379;

  public NewSearchActivity_ViewBinding(NewSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewSearchActivity_ViewBinding(final NewSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090369 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
    // forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.clTitle = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
    // vDivider and llTip are typed as plain View, so they are found without a cast.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.rvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'rvShop'", RecyclerView.class);
    target.srlReferesh = Utils.findRequiredViewAsType(source, R.id.srl_referesh, "field 'srlReferesh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onViewClicked'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    view7f090379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tflHistorySearch = Utils.findRequiredViewAsType(source, R.id.tfl_history_search, "field 'tflHistorySearch'", TagFlowLayout.class);
    target.rlHistorySearch = Utils.findRequiredViewAsType(source, R.id.rl_history_search, "field 'rlHistorySearch'", RelativeLayout.class);
    target.tflHotSearch = Utils.findRequiredViewAsType(source, R.id.tfl_hot_search, "field 'tflHotSearch'", TagFlowLayout.class);
    target.llHotSearch = Utils.findRequiredViewAsType(source, R.id.ll_hot_search, "field 'llHotSearch'", LinearLayout.class);
    target.nsvList = Utils.findRequiredViewAsType(source, R.id.nsv_list, "field 'nsvList'", NestedScrollView.class);
    target.rvList = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.llTip = Utils.findRequiredView(source, R.id.ll_tip, "field 'llTip'");
  }

  /**
   * A second call throws because target is already null. Each view field on the activity is
   * cleared, then both click listeners are detached.
   */
  @Override
  public void unbind() {
    NewSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvBtn = null;
    target.etSearch = null;
    target.clTitle = null;
    target.vDivider = null;
    target.rvShop = null;
    target.srlReferesh = null;
    target.ivClean = null;
    target.tflHistorySearch = null;
    target.rlHistorySearch = null;
    target.tflHotSearch = null;
    target.llHotSearch = null;
    target.nsvList = null;
    target.rvList = null;
    target.tvNext = null;
    target.llTip = null;

    view7f090369.setOnClickListener(null);
    view7f090369 = null;
    view7f090379.setOnClickListener(null);
    view7f090379 = null;
  }
}
