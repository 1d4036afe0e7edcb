/*
 * Finds the activity's status view by id and stores it in the activity's field, then clears that
 * field on unbind. The one-argument constructor searches the window's decor view. Unbind nulls its
 * own target first, so a second call throws.
 */
package com.dorronor.mall.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.taihaomai.shb.R;

public final class BargainDetailsActivity_ViewBinding implements Unbinder {
  private BargainDetailsActivity target;

  public BargainDetailsActivity_ViewBinding(BargainDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BargainDetailsActivity_ViewBinding(BargainDetailsActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this lookup throw, and the message includes the
    // quoted field description.
    target.msvMultiple = Utils.findRequiredViewAsType(source, R.id.msvMultiple, "field 'msvMultiple'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    BargainDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msvMultiple = null;
  }
}
