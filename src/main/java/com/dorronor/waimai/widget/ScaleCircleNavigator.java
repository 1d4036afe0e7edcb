/*
 * Custom View implementing IPagerNavigator, so MagicIndicator forwards pager callbacks here. Page
 * events only change selectedIndex and redraw. setCircleCount only stores the count;
 * notifyDataSetChanged must follow for the view to be measured and drawn again. Sizes are fixed in
 * dp at construction.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A MagicIndicator navigator that draws one dot per page (circleCount) in a centred row; the
 * selected page's dot is larger and drawn in the selected colour. With followTouch the selection
 * follows the pages while they are dragged; otherwise it changes on onPageSelected.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minRadius;
    private final float maxRadius;
    private final float circleSpacing;
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private boolean followTouch = true;
    private int selectedIndex;

    public ScaleCircleNavigator(Context context) {
        super(context);
        // The radii and spacing are dp values turned into pixels: at density 3 the radii are 9px
        // and 12px and the spacing is 24px.
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 4 * density;
        circleSpacing = 8 * density;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public boolean isFollowTouch() {
        return followTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every slot is as wide as the large dot, so the row keeps its width when the selection
        // moves. Example: 3 dots at density 2 give 3*16 + 2*16 = 80px plus padding.
        int width = Math.round(circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = Math.round(maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing;
        // Centres the row in the whole view, ignoring padding; x starts at the first dot's centre.
        float x = (getWidth() - rowWidth) / 2 + maxRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // An index outside 0..circleCount-1 matches no dot, and then every dot is drawn small.
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(x, y, selected ? maxRadius : minRadius, paint);
            x += maxRadius * 2 + circleSpacing;
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch) {
            // Rounding picks the nearest page, so the selection flips once a drag passes halfway.
            // Example: position 1 with offset 0.6 selects 2.
            select(Math.round(position + positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Applied with or without followTouch, so a settled page is always selected.
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void select(int index) {
        selectedIndex = index;
        invalidate();
    }
}
