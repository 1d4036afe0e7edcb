/*
 * A NestedScrollView that scrolls itself only up to mInterceptHeight and leaves the rest of a
 * nested child's scroll to that child. The pre-scroll hooks move this view first and report what
 * they used. onScrollChange pins the view at the intercept height and then passes each change to
 * the listeners added through addOnScrollChangeListener.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class SuperNestedScrollView extends androidx.core.widget.NestedScrollView implements androidx.core.widget.NestedScrollView.OnScrollChangeListener {
    public static final String TAG = SuperNestedScrollView.class.getSimpleName();

    /**
     * Scroll offset in pixels at which this view stops. It is 0 until setInterceptHeight is
     * called, so until then any increase in scrollY is pinned back to 0.
     */
    private int mInterceptHeight;

    private List<OnScrollChangeListener> scrollChangeListeners = new ArrayList<>();


    private View mClTitleTag;
    private View mCateView;
    private View mRvThreeMenu;
    private View mSrlMain;
    private View mRvShops;


    public SuperNestedScrollView(Context context) {
        super(context);

        // Registering itself means callers must use addOnScrollChangeListener; calling
        // setOnScrollChangeListener again would replace this and end both the pinning and the
        // passing-on of changes.
        setOnScrollChangeListener(this);
    }

    public SuperNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollChangeListener(this);
    }

    public SuperNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnScrollChangeListener(this);
    }

    public int getInterceptHeight() {
        return mInterceptHeight;
    }

    public void addOnScrollChangeListener(OnScrollChangeListener listener) {
        // A listener equal to one already added is skipped, so it is told only once per change.
        if (!scrollChangeListeners.contains(listener)) {
            scrollChangeListeners.add(listener);
        }
    }

    public void removeOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListeners.remove(listener);
    }

    public void setInterceptHeight(int height) {
        this.mInterceptHeight = height;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        final int oldScrollY = getScrollY();

        // 向上滑动，要同时滚动自己与顶部控件
        if (dy > 0 && getScrollY() < mInterceptHeight) {
            // This overload moves the whole dy without trimming it to the intercept height, and
            // onScrollChange pulls back any overshoot.
            scrollBy(0, dy);

            int scrolled = getScrollY() - oldScrollY;
            consumed[0] = 0;
            consumed[1] = scrolled;

        }

        Log.e(TAG, "onNestedPreScroll->height:" + mInterceptHeight + ",dy:" + dy);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false from both fling hooks leaves flings to the child and keeps this view
        // from flinging itself afterwards.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }


    boolean isTop = false;

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

        int oldScrollY = getScrollY();
        Log.d(TAG, "onNestedPreScroll2: " + "oldScrollY = " + oldScrollY);
        Log.d(TAG, "onNestedPreScroll2: " + "getScrollY() = " + getScrollY() + " mInterceptHeight = " + mInterceptHeight + " dy:" + dy);

        // For dy ≤ 0 nothing is consumed here, so the child scrolls back before this view does.
        if (dy > 0) {
            // 向上滑动，要同时滚动自己与顶部控件
            if (oldScrollY <= mInterceptHeight) {
                // The distance left before the intercept height. Example: height 300, scrollY 250,
                // dy 80 cuts dy to 50, so consumed[1] is 50 and the child gets the other 30. At
                // scrollY 300 the distance is 0, so all of dy goes to the child.
                float shangyu = (mInterceptHeight - oldScrollY);
                Log.d(TAG, "onNestedPreScroll2: 计算前的dy = " + dy + " 计算前的差值 = " + shangyu);
                if (dy > shangyu) {
                    dy = (int) (shangyu);
                }
                Log.d(TAG, "onNestedPreScroll2: 计算后的dy = " + dy + " 计算后的差值 = " + shangyu);
                scrollBy(0, dy);

                int scrolled = getScrollY() - oldScrollY;
                Log.d(TAG, "onNestedPreScroll2: scrollDy = " + scrolled);
                consumed[0] = 0;
                Log.d(TAG, "onNestedPreScroll2: 修正的dy = " + dy);
                consumed[1] = scrolled;

            }
        }


        Log.e(TAG, "onNestedPreScroll2->height:" + mInterceptHeight + ",dy:" + dy + ",scrollY:" + getScrollY());
    }


    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.d(TAG, "onScrollChange: " + scrollY);

        // Only increases of scrollY are pinned; scrollTo re-enters this method with a value below
        // oldScrollY, so that call is not pinned again.
        if (scrollY > oldScrollY) {
            //说明用户上下滑动，如果向上滑动大于 拦截的高度则不允许滑动
            if (scrollY >= mInterceptHeight) {
                scrollTo(0, mInterceptHeight);
                Log.d(TAG, "onScrollChange: 停止滑动被调用了...");
            }
        }


        if (scrollChangeListeners.isEmpty()) {
            return;
        }
        for (OnScrollChangeListener scrollChangeListener : scrollChangeListeners) {
            scrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public void setCateView(View clTitleTag, View shopCategory, View rvThreeMenu, View srlMain, View rvShops) {
        mClTitleTag = clTitleTag;
        mCateView = shopCategory;
        mRvThreeMenu = rvThreeMenu;
        mSrlMain = srlMain;
        mRvShops = rvShops;
    }
}
