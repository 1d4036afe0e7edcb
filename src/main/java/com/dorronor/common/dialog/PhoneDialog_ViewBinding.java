/*
 * Binds PhoneDialog's mlistview field to the ListViewForScrollView with id Listview in the
 * dialog's view tree, and sets the field back to null on unbind, which may run only once.
 */
package com.dorronor.common.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.ListViewForScrollView;
import com.dorronor.waimai.R;

public class PhoneDialog_ViewBinding implements Unbinder {
  private PhoneDialog target;

  public PhoneDialog_ViewBinding(PhoneDialog target) {
    // Uses the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneDialog_ViewBinding(PhoneDialog target, View source) {
    this.target = target;

    target.mlistview = Utils.findRequiredViewAsType(source, R.id.Listview, "field 'mlistview'", ListViewForScrollView.class);
  }

  @Override
  public void unbind() {
    PhoneDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistview = null;
  }
}
