/*
 * Draws light grey horizontal separators between rows of a RecyclerView laid out as a grid, inset
 * 32 pixels from each side. It acts only when the layout manager is a GridLayoutManager; with any
 * other layout manager it draws nothing.
 */
package com.dorronor.waimai.mine.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:
 * 水平线 分界线
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Anti-aliased paint shared by every draw call; its color is set once in the constructor.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalItemDecoration() {
        mPaint.setDither(true);
        mPaint.setTextSize(3f);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            super.onDraw(c, parent, state);
            int item = 0;

            // itemCount 循环
            if (itemCount != 0 && itemCount >= 0) {
                int top = 0;
                // Each index that is a positive multiple of spanCount marks a row boundary, and
                // the child at that index adds its height to the running top. With spanCount 4 and
                // itemCount 8, indices 4 and 8 are checked. ViewGroup.getChildAt returns null past
                // the last attached child, so such an index draws nothing.
                for (int i = 0; i <= itemCount; i++) {
                    // 可被整除,且大于0
                    if (i % spanCount == 0 && i > 0) {
                        item = i;
                        View view = parent.getChildAt(item);

                        if (view != null) {
                            int height = view.getHeight();
                            top += height;
                            int left = 32;
                            int right = parent.getWidth() - 32;
                            c.drawLine(left, top, right, top, mPaint);
                        }
                    }
                }
            }

        }
    }
}
