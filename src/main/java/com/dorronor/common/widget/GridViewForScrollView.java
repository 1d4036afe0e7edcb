/*
 * Changes only measuring, so the grid lays out every row at once and its parent does the
 * scrolling.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a scrolling parent: it is as tall as all its rows, so it never
 * scrolls itself.
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height limit and offers a huge AT_MOST size, so GridView sums all
        // its rows. The shift by 2 keeps the value inside a MeasureSpec's 30-bit size field, whose
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
