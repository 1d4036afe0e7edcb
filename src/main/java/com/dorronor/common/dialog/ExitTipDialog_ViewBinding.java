/*
 * Connects ExitTipDialog's annotated fields and click method to its layout's views with
 * ButterKnife. The constructor looks up each view by id, stores it in the dialog's fields, and
 * routes both buttons' clicks to onClick through DebouncingOnClickListener. unbind undoes all of
 * this.
 */
package com.dorronor.common.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ExitTipDialog_ViewBinding implements Unbinder {
  private ExitTipDialog target;

  private View view7f09083c;

  private View view7f09083d;

  /**
   * Searches the dialog window's decor view, so it only finds the views after setContentView. That
   * is why onCreate binds after setting the layout.
   */
  public ExitTipDialog_ViewBinding(ExitTipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExitTipDialog_ViewBinding(final ExitTipDialog target, View source) {
    this.target = target;

    View view;
    target.tipMessage = Utils.findRequiredViewAsType(source, R.id.tip_message, "field 'tipMessage'", TextView.class);
    target.tipTipMessage = Utils.findRequiredViewAsType(source, R.id.ll_tip_message, "field 'tipTipMessage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tip_negative, "field 'tipNegative' and method 'onClick'");
    target.tipNegative = Utils.castView(view, R.id.tip_negative, "field 'tipNegative'", TextView.class);
    // The button view is kept so unbind can remove its click listener.
    view7f09083c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_positive, "field 'tipPositive' and method 'onClick'");
    target.tipPositive = Utils.castView(view, R.id.tip_positive, "field 'tipPositive'", TextView.class);
    view7f09083d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExitTipDialog target = this.target;
    // A second unbind fails because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipMessage = null;
    target.tipTipMessage = null;
    target.tipNegative = null;
    target.tipPositive = null;

    view7f09083c.setOnClickListener(null);
    view7f09083c = null;
    view7f09083d.setOnClickListener(null);
    view7f09083d = null;
  }
}
