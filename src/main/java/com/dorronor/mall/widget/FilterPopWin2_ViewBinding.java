/*
 * Binds the views of a FilterPopWin2 into its annotated fields by ID and routes clicks on Clear
 * and Sure to its onClick; unbind undoes both. The binder keeps the target and the two clickable
 * views so it can detach their listeners later. A second unbind call throws because the target has
 * already been cleared.
 */
package com.dorronor.mall.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class FilterPopWin2_ViewBinding implements Unbinder {
  private FilterPopWin2 target;

  private View tvClearView;

  private View tvSureView;

  public FilterPopWin2_ViewBinding(FilterPopWin2 target) {
    // The popup is itself the view tree that holds the layout, so it serves as both the target and
    // the lookup source.
    this(target, target);
  }

  public FilterPopWin2_ViewBinding(final FilterPopWin2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an ID is missing from the layout or has a different type,
    // and the message names the field.
    target.rvProductsCate = Utils.findRequiredViewAsType(source, R.id.rvProductsCate, "field 'rvProductsCate'", RecyclerView.class);
    target.rvProductType = Utils.findRequiredViewAsType(source, R.id.rvProductType, "field 'rvProductType'", RecyclerView.class);
    target.rvNeedYuyue = Utils.findRequiredViewAsType(source, R.id.rvNeedYuyue, "field 'rvNeedYuyue'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProductsCate = Utils.findRequiredViewAsType(source, R.id.tvProductsCate, "field 'tvProductsCate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FilterPopWin2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProductsCate = null;
    target.rvProductType = null;
    target.rvNeedYuyue = null;
    target.tvClear = null;
    target.tvProductsCate = null;
    target.tvSure = null;
    target.rlRoot = null;

    tvClearView.setOnClickListener(null);
    tvClearView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
