/*
 * Binds the two views of a spec-group row holder by their ids and can clear them once. The
 * constructor finds the label and the tag flow layout in the given row view and stores them on the
 * holder. unbind nulls both fields so the holder stops referring to the views.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GoodsCardGuiGeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private GoodsCardGuiGeAdapter.MyViewHolder target;

  public GoodsCardGuiGeAdapter$MyViewHolder_ViewBinding(GoodsCardGuiGeAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
    target.tflAttr = Utils.findRequiredViewAsType(source, R.id.tfl_attr, "field 'tflAttr'", TagFlowLayout.class);
  }

  @Override
  public void unbind() {
    GoodsCardGuiGeAdapter.MyViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttr = null;
    target.tflAttr = null;
  }
}
