/* Stand-in for Android-PickerView's wheel (com.contrarywind), which no registry serves: a view
   that draws the adapter's current item in the middle between two lines, with two neighbours
   above and below; dragging up or down moves the current item one row per row height, wrapping
   round when cyclic. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    private static final int ROWS_EACH_SIDE = 2;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float rowHeight;
    @SuppressWarnings("rawtypes")
    private WheelAdapter adapter;
    private boolean cyclic = true;
    private int currentItem;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(rowHeight * 2), widthMeasureSpec);
        int height = resolveSize(Math.round(rowHeight * (ROWS_EACH_SIDE * 2 + 1)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        int count = count();
        for (int row = -ROWS_EACH_SIDE - 1; row <= ROWS_EACH_SIDE + 1 && count > 0; row++) {
            int index = currentItem + row;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            Paint paint = row == 0 ? centerPaint : outerPaint;
            float y = centerY + row * rowHeight + dragOffset;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle.
                while (dragOffset > rowHeight / 2) {
                    if (!step(-1)) { dragOffset = 0; break; }
                    dragOffset -= rowHeight;
                }
                while (dragOffset < -rowHeight / 2) {
                    if (!step(1)) { dragOffset = 0; break; }
                    dragOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go only drops the part-row offset here, where the library's WheelView
                // flings with inertia and then scrolls smoothly until the nearest item sits in the
                // middle.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the current item by {@code delta}; false at either end of a non-cyclic wheel. */
    private boolean step(int delta) {
        int count = count();
        if (count == 0) return false;
        int next = currentItem + delta;
        if (cyclic) next = ((next % count) + count) % count;
        else if (next < 0 || next >= count) return false;
        // Nothing is told of the new item here, where the library reports the item the wheel
        // settles on to its OnItemSelectedListener.
        currentItem = next;
        return true;
    }
}
