/*
 * Binds six view fields of a TipDialog target from a root view: the title and message texts, their
 * containers and the two button texts. It also wires both buttons to the target's onClick. Without
 * an explicit root, the window's decor view is searched, which needs setContentView to have run
 * first. unbind reverses this once by nulling the fields and detaching the button listeners, and
 * it refuses a second call.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class TipDialog_ViewBinding implements Unbinder {
  private TipDialog target;

  private View tipNegativeView;

  private View tipPositiveView;

  public TipDialog_ViewBinding(TipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TipDialog_ViewBinding(final TipDialog target, View source) {
    this.target = target;

    target.tipTitle = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'tipTitle'", TextView.class);
    target.llTipTitle = Utils.findRequiredViewAsType(source, R.id.ll_tip_title, "field 'llTipTitle'", LinearLayout.class);
    target.tipMessage = Utils.findRequiredViewAsType(source, R.id.tip_message, "field 'tipMessage'", TextView.class);
    target.tipTipMessage = Utils.findRequiredViewAsType(source, R.id.ll_tip_message, "field 'tipTipMessage'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click binding, so the error text mentions both.
    view = Utils.findRequiredView(source, R.id.tip_negative, "field 'tipNegative' and method 'onClick'");
    target.tipNegative = Utils.castView(view, R.id.tip_negative, "field 'tipNegative'", TextView.class);
    tipNegativeView = view;
    // The debouncing listener drops clicks that arrive before the re-enable task posted on the
    // first click has run, then forwards the clicked view to the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_positive, "field 'tipPositive' and method 'onClick'");
    target.tipPositive = Utils.castView(view, R.id.tip_positive, "field 'tipPositive'", TextView.class);
    tipPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TipDialog target = this.target;
    // The target reference is cleared first, so the binding counts as cleared before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTitle = null;
    target.llTipTitle = null;
    target.tipMessage = null;
    target.tipTipMessage = null;
    target.tipNegative = null;
    target.tipPositive = null;

    // Listeners are detached as well as the fields cleared, because the views can outlive the
    // binding.
    tipNegativeView.setOnClickListener(null);
    tipNegativeView = null;
    tipPositiveView.setOnClickListener(null);
    tipPositiveView = null;
  }
}
