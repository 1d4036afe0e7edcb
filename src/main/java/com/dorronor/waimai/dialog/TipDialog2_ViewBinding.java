/*
 * Connects TipDialog2's annotated view fields and its two button clicks to the views under a given
 * root, and undoes that in unbind. The one-argument constructor uses the dialog window's decor
 * view as the root, so the content must already be set. Both button views send clicks to the
 * dialog's onClick through debouncing listeners, so a rapid double tap results in one call.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class TipDialog2_ViewBinding implements Unbinder {
  private TipDialog2 target;

  private View tipNegativeView;

  private View tipPositiveView;

  public TipDialog2_ViewBinding(TipDialog2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public TipDialog2_ViewBinding(final TipDialog2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source tree or the view has another type;
    // the quoted text names the field in that error.
    target.tipTitle = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'tipTitle'", TextView.class);
    target.llTipTitle = Utils.findRequiredViewAsType(source, R.id.ll_tip_title, "field 'llTipTitle'", LinearLayout.class);
    target.tipMessage = Utils.findRequiredViewAsType(source, R.id.tip_message, "field 'tipMessage'", TextView.class);
    target.tipTipMessage = Utils.findRequiredViewAsType(source, R.id.ll_tip_message, "field 'tipTipMessage'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tip_negative, "field 'tipNegative' and method 'onClick'");
    target.tipNegative = Utils.castView(view, R.id.tip_negative, "field 'tipNegative'", TextView.class);
    // The button views are kept here so unbind can remove their listeners after the target's
    // fields are cleared.
    tipNegativeView = view;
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
    TipDialog2 target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTitle = null;
    target.llTipTitle = null;
    target.tipMessage = null;
    target.tipTipMessage = null;
    target.tipNegative = null;
    target.tipPositive = null;

    // Removing the listeners drops the reference to the dialog that the anonymous listener classes
    // hold through the views.
    tipNegativeView.setOnClickListener(null);
    tipNegativeView = null;
    tipPositiveView.setOnClickListener(null);
    tipPositiveView = null;
  }
}
