/*
 * Wraps ViewPager's touch interception so that one exception from its touch handling can't crash
 * the photo viewer.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the photo viewer. A zoomed PhotoView can make ViewPager's touch handling throw
 * IllegalArgumentException (pointer index out of range); such a touch is not intercepted instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When the exception is caught, false lets the event go on to the page's child. The
            // zoomed view keeps the gesture and the pager starts no swipe for it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
