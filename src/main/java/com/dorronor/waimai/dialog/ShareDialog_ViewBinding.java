/*
 * Looks up ShareDialog's rlShare and tvCancle in a root view and routes tvCancle clicks to
 * target.onClick through a DebouncingOnClickListener. unbind clears those fields and the listener,
 * and a second call to it throws.
 */
package com.dorronor.waimai.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.waimai.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    private View tvCancleView;

    @UiThread
    public ShareDialog_ViewBinding(ShareDialog target) {
        // Uses the window's decor view as the root, so the dialog's content view must already be
        // set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareDialog_ViewBinding(final ShareDialog target, View source) {
        this.target = target;

        target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onClick'");
        target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
        // The view is kept separately so unbind can detach its listener after the target's fields
        // are cleared.
        tvCancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        if (target == null) {
            // The target is nulled on the first unbind, so any later call lands here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rlShare = null;
        target.tvCancle = null;

        // Removing the listener drops its reference to the dialog held through target.
        tvCancleView.setOnClickListener(null);
        tvCancleView = null;
    }
}
