/*
 * Row logic lives in two static methods, measureRows and layoutRows, so MaxLineTagFlowLayout can
 * reuse it. Both walk the children in order with the same wrap rule, so the rows found while
 * measuring match the rows laid out. measureRows sets each child's measured size, and layoutRows
 * relies on it. The LayoutParams overrides make every child carry MarginLayoutParams, which the
 * helpers cast to.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child (with its
 * margins) no longer fits. setMaxLine limits the rows shown: children that would start a row past
 * the limit are not shown. -1 (the default) shows every row.
 */
public class MaxLineFlowLayout extends ViewGroup {
    /**
     * Any value up to 0 means no limit in the static helpers.
     */
    private int maxLine = -1;

    public MaxLineFlowLayout(Context context) {
        this(context, null);
    }

    public MaxLineFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLineFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // The row count changes the size, so a new measure and layout are requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec, maxLine);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, maxLine);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams read from XML make layout_margin attributes count in the row math.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are kept when converting from MarginLayoutParams; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // casts in the helpers hold.
        return p instanceof MarginLayoutParams;
    }

    /**
     * Measures the children of a flow layout (whose children have MarginLayoutParams) row by row,
     * stopping at the first child that would start row maxLine + 1 (maxLine <= 0: no limit).
     * Returns the layout's width and height.
     */
    static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec, int maxLine) {
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
        // An UNSPECIFIED width means no wrapping: every child goes on one row.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - paddingH;
        int rows = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // GONE children take no room and end no row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The child is measured against the layout's own spec minus padding and its margins,
            // so a MATCH_PARENT child fills the available width.
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, paddingH + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV + lp.topMargin + lp.bottomMargin, lp.height));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child wider than the space alone on its row, instead
            // of leaving an empty row before it. Example: available 300, widths 120, 120, 100: the
            // third makes 340, so row 1 ends at 240 and row 2 starts with 100.
            if (lineWidth > 0 && lineWidth + w > available) {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                rows++;
                // rows counts finished rows. When it reaches maxLine, the child that would open
                // the next row stops the walk, and the open line is cleared so nothing past the
                // limit is counted. Example: maxLine 2, with row 2 ending before the fifth child:
                // the children from the fifth on are not measured.
                if (maxLine > 0 && rows >= maxLine) {
                    lineWidth = 0;
                    lineHeight = 0;
                    break;
                }
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // Adds the last, still-open row; after a break it is zero.
        maxWidth = Math.max(maxWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize applies the parent's EXACTLY or AT_MOST limits.
        return new int[]{
                resolveSize(maxWidth + paddingH, widthMeasureSpec),
                resolveSize(totalHeight + paddingV, heightMeasureSpec)};
    }

    /** Places the children measured by measureRows; those past row maxLine get no room. */
    static void layoutRows(ViewGroup parent, int maxLine) {
        // Same wrap rule as measureRows, using the laid-out width in place of the spec width.
        int available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Rows count from 1 here, while measureRows counts finished rows, so both stop at the same
        // child.
        int row = 1;
        int x = 0;
        int y = parent.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > available) {
                row++;
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Children past the limit get an empty frame at the origin, so nothing of them shows.
            // Since x no longer advances, every later child stays past the limit too.
            if (maxLine > 0 && row > maxLine) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Margins offset the child inside its slot; x and y track the slot's outer corner.
            int left = parent.getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
