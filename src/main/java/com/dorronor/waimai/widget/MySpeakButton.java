/*
 * Hold-to-talk button that turns one touch gesture into recording callbacks. Press sets the
 * pressed state and reports onRecording. Each move reports showCancel or resumeRecording depending
 * on whether the finger is inside a square centred on the screen. Release restores the idle text
 * and reports onRecordingCancel inside the square or onStopRec outside it; a system cancel always
 * reports onRecordingCancel. All callbacks go to one optional listener and are skipped when it is
 * null.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.dorronor.waimai.R;
import com.liaoinstan.springview.utils.DensityUtil;

/**
 * 长按说话按钮
 */
public class MySpeakButton extends CompoundButton {
    private static final String TAG = "MySpeakButton";

    private Context mContext;

    public MySpeakButton(Context context) {
        super(context);
        init(context, null);
    }

    public MySpeakButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MySpeakButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mContext = context;


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The superclass dispatch runs onTouchEvent; its result is ignored and true returned, so
        // this view keeps getting the rest of the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: 按下");
                onStatusPressed(true);
                if (onButtonOptChangedListener != null) {
                    onButtonOptChangedListener.onRecording();
                }
                break;
            case MotionEvent.ACTION_UP:

                Log.d(TAG, "onTouchEvent: 抬起");
                // Raw coordinates are relative to the screen, matching the screen-centred square
                // in calculateIsCancel.
                float rawY0 = event.getRawY();
                float rawX0 = event.getRawX();

                boolean isCanceled = calculateIsCancel(rawX0, rawY0);
                onStatusPressed(false);
                if (isCanceled) {
                    //取消录制
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onRecordingCancel();
                    }
                } else {
                    //停止录制
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.onStopRec();
                    }
                }


                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: 移动");


                float rawY = event.getRawY();
                float rawX = event.getRawX();

                boolean isCancel = calculateIsCancel(rawX, rawY);
                // Re-applied on every move, which also resets the button text before a cancel
                // check.
                onStatusPressed(true);
                if (isCancel) {
                    //显示取消
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.showCancel();
                        // Only runs when a listener is set.
                        setText(mContext.getString(R.string.松开结束));
                    }
                } else {
                    //恢复录制UI
                    if (onButtonOptChangedListener != null) {
                        onButtonOptChangedListener.resumeRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                onStatusPressed(false);
                Log.d(TAG, "onTouchEvent: 取消");
                if (onButtonOptChangedListener != null) {

                    onButtonOptChangedListener.onRecordingCancel();
                }
                //取消录制操作
                break;


        }

        // The value returned here is overridden by dispatchTouchEvent, which always returns true.
        return super.onTouchEvent(event);
    }

    /**
     * 计算取消区域
     *
     * @param x
     * @param y
     * @return
     */
    private boolean calculateIsCancel(float x, float y) {

        // Builds a square of side twice the radius around the screen centre; e.g. a 1080 x 1920
        // screen with a 180 px radius gives left 360, right 720, top 780, bottom 1140. Points on
        // the edges count as inside.
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;

        int radius = DensityUtil.dip2px(mContext, 60);

        int left = (widthPixels / 2) - radius;
        int right = (widthPixels / 2) + radius;
        int top = (heightPixels / 2) - radius;
        int bottom = (heightPixels / 2) + radius;

        Log.d(TAG, "calculateIsCancel: " + x + " - " + y);
        RectF rectF = new RectF(left, top, right, bottom);
        Log.d(TAG, "calculateIsCancel: " + rectF);


        return rectF.contains(x, y);
    }


    /**
     * 按下状态
     *
     * @param isPress
     */
    private void onStatusPressed(boolean isPress) {
        // setPressed drives the pressed drawable state; the text switches between the 松开结束 and
        // 按住说话 strings.
        setPressed(isPress);
        if (isPress) {
            setText(mContext.getString(R.string.松开结束));
        } else {
            setText(mContext.getString(R.string.按住说话));
        }
    }


    /**
     * 按钮录制状态回调
     */
    public interface OnButtonOptChangedListener {
        /**
         * 录制中
         */
        void onRecording();

        /**
         * 停止录制
         */
        void onStopRec();

        /**
         * 取消录制
         */
        void onRecordingCancel();

        /**
         * 显示取消
         */
        void showCancel();

        /**
         * 恢复录制UI
         */
        void resumeRecording();
    }

    /**
     * Public and nullable; each callback site checks it first.
     */
    public OnButtonOptChangedListener onButtonOptChangedListener;

    public void setOnButtonOptChangedListener(OnButtonOptChangedListener onButtonOptChangedListener) {
        this.onButtonOptChangedListener = onButtonOptChangedListener;
    }
}
