/*
 * Connects GuiGeDialog's annotated fields and its click handler to the views in the dialog's
 * layout. The constructor looks up each view by id and stores it in the dialog; the minus, add and
 * close views get listeners that forward to onViewClicked. unbind reverses this once: it clears
 * the fields and detaches the listeners.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GuiGeDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private GuiGeDialog target;

  /**
   * Clickable views are kept so that unbind can remove their listeners.
   */
  private View tvMinusView;
  private View tvAddView;
  private View ivCloseView;

  public GuiGeDialog_ViewBinding(GuiGeDialog target) {
    // Searches the window's decor view, so it must run after setContentView; GuiGeDialog.onCreate
    // binds only after setting its layout.
    this(target, target.getWindow().getDecorView());
  }

  public GuiGeDialog_ViewBinding(final GuiGeDialog target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or the view has the wrong type; the description
    // string names the field in that error.
    target.tvCommentName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvCommentName'", TextView.class);
    target.tflSpec = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tfl_spec, "field 'tflSpec'", TagFlowLayout.class);
    target.llSpec = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.ll_spec, "field 'llSpec'", LinearLayout.class);
    target.rvAttr = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.rv_attr, "field 'rvAttr'", RecyclerView.class);
    target.llAttr = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.ll_attr, "field 'llAttr'", LinearLayout.class);
    target.tvCommPices = Utils.findRequiredViewAsType(source, R.id.tv_comm_pices, "field 'tvCommPices'", TextView.class);
    target.tvCommProduct = Utils.findRequiredViewAsType(source, R.id.tv_comm_product, "field 'tvCommProduct'", TextView.class);
    View view;
    // Minus is both a field and a click source, so it is found once, cast for the field and kept
    // for its listener.
    view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvMinus, "field 'tvMinus' and method 'onViewClicked'");
    target.tvMinus = Utils.castView(view, com.taihaomai.shb.R.id.tvMinus, "field 'tvMinus'", TextView.class);
    tvMinusView = view;
    // A debouncing listener ignores a tap that arrives while an earlier one is still pending, so a
    // quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCommCount = Utils.findRequiredViewAsType(source, com.taihaomai.shb.R.id.tv_comm_count, "field 'tvCommCount'", TextView.class);
    view = Utils.findRequiredView(source, com.taihaomai.shb.R.id.tvAdd, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, com.taihaomai.shb.R.id.tvAdd, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvActivitySymbol = Utils.findRequiredViewAsType(source, R.id.tv_activity_symbol, "field 'tvActivitySymbol'", TextView.class);
    target.tvXiangou = Utils.findRequiredViewAsType(source, R.id.tv_xiangou, "field 'tvXiangou'", TextView.class);
    target.tvShenyu = Utils.findRequiredViewAsType(source, R.id.tv_shenyu, "field 'tvShenyu'", TextView.class);
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvStartSale = Utils.findRequiredViewAsType(source, R.id.tv_start_sale, "field 'tvStartSale'", TextView.class);
    // The close view only has a click handler, so it is kept as a plain View and assigned to no
    // field.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuiGeDialog target = this.target;
    // A second call fails, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentName = null;
    target.tflSpec = null;
    target.llSpec = null;
    target.rvAttr = null;
    target.llAttr = null;
    target.tvCommPices = null;
    target.tvCommProduct = null;
    target.tvMinus = null;
    target.tvCommCount = null;
    target.tvAdd = null;
    target.tvActivitySymbol = null;
    target.tvXiangou = null;
    target.tvShenyu = null;
    target.llActivity = null;
    target.tvOriginalPrice = null;
    target.tvStartSale = null;

    // Detaching the listeners drops their references to the dialog.
    tvMinusView.setOnClickListener(null);
    tvMinusView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
