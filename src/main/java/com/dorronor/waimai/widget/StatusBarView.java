/*
 * A plain full-width view whose height is set in code to a given status bar height, so it can
 * serve as a spacer.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarView extends View {

    private int mStatusBarHeight = 0;

    public StatusBarView(Context context) {
        super(context);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.mStatusBarHeight = statusBarHeight;
        setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, mStatusBarHeight);

        // Layout params are created only when the view has none, so params already supplied by a
        // parent keep their own height.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mStatusBarHeight));
        }
    }

}
