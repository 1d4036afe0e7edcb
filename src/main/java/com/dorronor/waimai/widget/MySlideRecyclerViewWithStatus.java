/*
 * Handles touches in two steps. onInterceptTouchEvent records the down point, the row under it and
 * that row's scroll, and takes over the gesture once startsSlide sees a horizontal drag.
 * onTouchEvent then scrolls that row's content and snaps it open or shut on release. The fields
 * carry the gesture from down to up, and openRow keeps the one open row between gestures. Vertical
 * drags and taps go to LRecyclerView as usual.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * An LRecyclerView whose rows slide left to show a delete view. A row that can slide is a
 * ViewGroup whose last child lies past its right edge (the delete view); a horizontal drag scrolls
 * the row by up to that child's width, and on release it opens fully if dragged past half of it,
 * else closes. One row is open at a time: touching another row closes it, as does
 * hideSlideDeleteView.
 */
public class MySlideRecyclerViewWithStatus extends LRecyclerView {
    /**
     * Minimum movement in pixels before a drag counts as a slide.
     */
    private final int touchSlop;
    /**
     * The row under the last down event; null when the down hit no row.
     */
    private View touchRow;
    private View openRow;
    private float downX;
    private float downY;
    private int startScrollX;
    /**
     * True from the move that starts a slide until up or cancel.
     */
    private boolean sliding;

    public MySlideRecyclerViewWithStatus(Context context) {
        this(context, null);
    }

    public MySlideRecyclerViewWithStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySlideRecyclerViewWithStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the row whose delete view is showing. */
    public void hideSlideDeleteView() {
        if (openRow != null) {
            // Scrolling the row back to 0 hides its delete view.
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            // Each down starts a new gesture.
            sliding = false;
            touchRow = findChildViewUnder(downX, downY);
            // Touching a different row, or empty space, closes the open row first.
            if (openRow != null && openRow != touchRow) {
                hideSlideDeleteView();
            }
            // The scroll at down is kept, so an open row can be dragged shut from where it is.
            startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e)) {
            // Returning true takes the gesture from the child views; the following events come to
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Events of a touch that has not started sliding keep the list's normal scrolling and
        // clicks. A slide can also start here when no child took the down.
        if (!sliding && !(e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e))) {
            return super.onTouchEvent(e);
        }
        int max = slideWidth(touchRow);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The finger's leftward travel is added to the scroll at down and clamped to
                // 0..max. Example: max 200, start 0, finger moved 150 left: scroll is 150, and on
                // release 150 > 100, so the row snaps to 200.
                int x = Math.round(startScrollX + downX - e.getX());
                touchRow.scrollTo(Math.max(0, Math.min(max, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Half the delete width decides: past it the row opens and becomes openRow;
                // otherwise it closes.
                if (touchRow.getScrollX() > max / 2) {
                    touchRow.scrollTo(max, 0);
                    openRow = touchRow;
                } else {
                    touchRow.scrollTo(0, 0);
                    // openRow is cleared only when the row that closed is the open one.
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                }
                break;
        }
        return true;
    }

    /** Whether this move turns the touch into a row slide (horizontal, on a row that can slide). */
    private boolean startsSlide(MotionEvent e) {
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        // A slide needs a row with a hidden delete view and a move past the slop that is more
        // horizontal than vertical; once true, it stays true for the whole gesture.
        if (touchRow != null && slideWidth(touchRow) > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            sliding = true;
        }
        return sliding;
    }

    private static int slideWidth(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        View last = group.getChildAt(group.getChildCount() - 1);
        // The delete view must start at or past the row's right edge; one laid out inside the row
        // gives 0, so that row cannot slide.
        return last.getLeft() >= group.getWidth() ? last.getWidth() : 0;
    }
}
