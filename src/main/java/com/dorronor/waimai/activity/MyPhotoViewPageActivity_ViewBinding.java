/*
 * Binds MyPhotoViewPageActivity's three view fields by id from a root view and clears them again
 * in unbind. The one-argument constructor uses the window's decor view as the root. A missing or
 * wrongly typed view makes findRequiredViewAsType fail.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.HackyViewPager;
import com.taihaomai.shb.R;

public class MyPhotoViewPageActivity_ViewBinding implements Unbinder {
  private MyPhotoViewPageActivity target;

  public MyPhotoViewPageActivity_ViewBinding(MyPhotoViewPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyPhotoViewPageActivity_ViewBinding(MyPhotoViewPageActivity target, View source) {
    this.target = target;

    target.titleBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'titleBack'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.ptViewpager = Utils.findRequiredViewAsType(source, com.dorronor.waimai.R.id.pt_viewpager, "field 'ptViewpager'", HackyViewPager.class);
  }

  @Override
  public void unbind() {
    MyPhotoViewPageActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleTv = null;
    target.ptViewpager = null;
  }
}
