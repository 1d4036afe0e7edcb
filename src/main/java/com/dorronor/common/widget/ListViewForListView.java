/*
 * Changes only measuring, so a list nested in another list shows all its rows at full height.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView nested in another scrolling list (the order detail's discounts): it is as tall as
 * all its rows, so it never scrolls itself.
 */
public class ListViewForListView extends ListView {

    public ListViewForListView(Context context) {
        super(context);
    }

    public ListViewForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, so
        // ListView measures every row and reports their total instead of the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
