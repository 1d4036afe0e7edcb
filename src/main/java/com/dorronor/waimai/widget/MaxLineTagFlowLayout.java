/*
 * Keeps TagFlowLayout's adapter and tag handling but replaces its measure and layout with
 * MaxLineFlowLayout's static row helpers, so the row limit works the same way there.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * A TagFlowLayout whose rows can be limited with setMaxLine, laid out as MaxLineFlowLayout does:
 * tags that would start a row past the limit are not shown. -1 (the default) shows every row.
 */
public class MaxLineTagFlowLayout extends TagFlowLayout {
    /**
     * Applies only through the two overrides below; any value up to 0 means no limit.
     */
    private int maxLine = -1;

    public MaxLineTagFlowLayout(Context context) {
        super(context);
    }

    public MaxLineTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLineTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // A new limit changes the size, so measure and layout run again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helpers cast each tag view's params to MarginLayoutParams, so every tag view must
        // carry them.
        int[] size = MaxLineFlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec, maxLine);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MaxLineFlowLayout.layoutRows(this, maxLine);
    }
}
