/*
 * LinearLayout that reports each size change to at most one listener, after the superclass has
 * handled it and the new height is logged. The listener is set through setOnSizeChangedListener
 * and receives only the new width and height.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class MyOrderDetailHeadLinearLayout extends LinearLayout {
    private static final String TAG = "jyw";
    /**
     * Null means sizes are only logged; a later setter call replaces the earlier listener.
     */
    private OnSizeChangedListener onSizeChangedListener;

    public MyOrderDetailHeadLinearLayout(Context context) {
        super(context);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Called by the framework when layout gives this view a different size; oldw and oldh are not
     * passed on.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.d(TAG, "onSizeChanged: height = " + h);

        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangedListener {
        /**
         * 视图大小监听
         *
         * @param width  宽度
         * @param height 高度
         */
        void onSizeChanged(int width, int height);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }
}
