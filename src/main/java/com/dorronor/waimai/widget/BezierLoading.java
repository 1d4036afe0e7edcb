/*
 * Draws a loading spinner of three concentric open arcs in different blues, and spins the whole
 * view with an endless rotation animation. onMeasure forces a square size and builds the three
 * bounding rectangles. onDraw strokes one arc into each rectangle, and onAttachedToWindow starts
 * the animator that init set up. The arcs are drawn at fixed angles; all motion comes from
 * rotating the View itself.
 */
package com.dorronor.waimai.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** 旋转圆弧加载控件
 *
 */
public class BezierLoading extends View {
    public static final String TAG = BezierLoading.class.getSimpleName();

    private float mScaleWidth1;
    private float mScaleHeight1;
    private float mScaleWidth2;
    private float mScaleHeight2;
    private float mScaleWidth3;
    private float mScaleHeight3;

    /**
     * The three paints differ only in the colour set in init: the outer arc gets the lightest
     * shade and the inner arc the darkest.
     */
    private Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect1;
    private RectF rect2;
    private RectF rect3;

    private ObjectAnimator mAnimator;

    public BezierLoading(Context context) {
        this(context, null);
    }

    public BezierLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint1.setDither(true);
        mPaint2.setDither(true);
        mPaint3.setDither(true);

        // The 5 px stroke is centred on each rectangle's edge, so about 2.5 px spills outward; the
        // insets from onMeasure keep it inside the view (5 px for a 100 px view).
        mPaint1.setStrokeWidth(5f);
        mPaint2.setStrokeWidth(5f);
        mPaint3.setStrokeWidth(5f);

        mPaint1.setColor(Color.parseColor("#a7d5ff"));
        mPaint2.setColor(Color.parseColor("#5db0ff"));
        mPaint3.setColor(Color.parseColor("#2f8de5"));

        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint3.setStyle(Paint.Style.STROKE);

        // Animates the View's own rotation from 0 to 360 degrees, one turn every 500 ms,
        // restarting forever; rotation is about the pivot, by default the centre, so the
        // concentric arcs spin in place.
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0, 360f});
        mAnimator.setDuration(500);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        // 获取 widthMode
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Only an EXACTLY spec keeps the parent's size; AT_MOST and UNSPECIFIED fall back to 100
        // px, even when the parent offers less.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                width = 100;
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = 100;
                break;
        }

        Log.e(TAG, "onMeasure: " + width + "," + height);

        // 相对于尺寸,应该拿最大值
        width = Math.max(width, height);
        height = width;

        setMeasuredDimension(width, height);

        // Each rectangle is 0.9, 0.7 or 0.5 of the side, truncated to int, and centred by half the
        // leftover; for 200 px this gives 180 at 10, 140 at 30 and 100 at 50.
        int size1 = (int) (width * 0.9f);
        rect1 = new RectF(0, 0, size1, size1);
        // 居中: offsetTo 坐标位
        int d1 = (width - size1) / 2;
        rect1.offsetTo(d1, d1);

        int size2 = (int) (width * 0.7f);
        rect2 = new RectF(0, 0, size2, size2);
        int d2 = (width - size2) / 2;
        rect2.offsetTo(d2, d2);

        int size3 = (int) (width * 0.5f);
        rect3 = new RectF(0, 0, size3, size3);
        int d3 = (width - size3) / 2;
        rect3.offsetTo(d3, d3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles are in degrees, clockwise from 3 o'clock: the outer arc runs from 260 past 0 to
        // 70, the middle from 100 to 270, and the inner covers the lower half, so the gaps are
        // staggered.
        float startAngle1 = 260f;
        float sweepAngle1 = 170f;

        float startAngle2 = 100f;
        float sweepAngle2 = 170f;

        float startAngle3 = 0f;
        float sweepAngle3 = 180f;

        // The rectangles exist only after onMeasure, so drawing relies on the framework measuring
        // first; useCenter false strokes bare arcs with no radii.
        canvas.drawArc(rect1, startAngle1, sweepAngle1, false, mPaint1);
        canvas.drawArc(rect2, startAngle2, sweepAngle2, false, mPaint2);
        canvas.drawArc(rect3, startAngle3, sweepAngle3, false, mPaint3);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The start is posted to the view's message queue, so it runs after the attach call has
        // returned.
        post(() -> {
            mAnimator.start();
        });
    }
}
