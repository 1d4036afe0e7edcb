/*
 * Looks up the dialog's list and bottom button under a root view, by default the window's decor
 * view, and clears both fields in unbind, which throws if it is called twice. No click wiring
 * happens here, because the dialog sets its own listeners.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class UniversalItemDialog_ViewBinding implements Unbinder {
  private UniversalItemDialog target;

  public UniversalItemDialog_ViewBinding(UniversalItemDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public UniversalItemDialog_ViewBinding(UniversalItemDialog target, View source) {
    this.target = target;

    // Either lookup throws if the id is missing or the view has the wrong type.
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvItem'", RecyclerView.class);
    target.tvBottomBtn = Utils.findRequiredViewAsType(source, R.id.tv_bottom_btn, "field 'tvBottomBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    UniversalItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItem = null;
    target.tvBottomBtn = null;
  }
}
