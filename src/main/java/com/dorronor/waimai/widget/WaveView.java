/*
 * Draws a price-range slider: a filled curve built from sample data, a highlighted band between
 * two draggable thumb bitmaps, a baseline, and the two selected prices as labels. onSizeChanged
 * sets the baseline mHeight (view height minus paddingBottom) and rebuilds mPath through
 * initBezier, which must run before onDraw can show the curve. On a press, dispatchTouchEvent
 * hit-tests the thumbs and sets the croll flags. onTouchEvent then moves the flagged thumb, clamps
 * it, converts its position into a price and reports both prices to the listener. The thumb
 * positions and prices are shared state that onDraw reads on every frame.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorronor.waimai.R;

import java.util.ArrayList;

public class WaveView extends View {

    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Path mPath = new Path();


    /**
     * SRC_IN is used in onDraw so the highlight rectangle only paints where the curve already has
     * pixels.
     */
    private PorterDuffXfermode xfermode;
    private int mWidth;
    /**
     * Baseline y in pixels: view height minus paddingBottom. The curve starts and ends here, and
     * the thumbs are centred on it.
     */
    private int mHeight;
    private Bitmap crol1;
    private Bitmap crol2;
    private MyDrawable myDrawable;

    /**
     * Left edges of the two thumbs in pixels. A right value of 0 means the right thumb has not
     * been placed yet; onDraw then moves it to the right edge.
     */
    float mLeftBtnX = 0;
    float mRightBtnX = 0;
    /**
     * Set by isInCroll on ACTION_DOWN and cleared on ACTION_UP. They decide which thumb an
     * ACTION_MOVE drags.
     */
    private boolean croll1IsTouch;
    private boolean croll2IsTouch;

    private float paddingBottom = 50;

    /**
     * Extra pixels added around a thumb in isInCroll, so a press slightly outside the bitmap still
     * grabs it.
     */
    private float addArea = 80 ;
    private Context mContext;
    /**
     * Sample data for the curve: xPoints are scaled by 10 into pixels, and yPoints are scaled so
     * the largest value reaches the top of the view.
     */
    float[] xPoints = new float[]{5, 8, 20, 30, 50};
    float[] yPoints = new float[]{100, 200, 100, 1000, 300};

    // 最高价
    private int maxPrice = 120;
    // 最低价
    private int minPrice = 0;

    private int leftSelectPrice;
    private int rightSelectPrice = 120;

    public WaveView(Context context) {
        super(context);
        init(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        myDrawable = new MyDrawable(context);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#f8f8f8"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);

        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.sp_14));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_333333));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(8);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("jyw", "onSizeChanged: " + w + " --- " + h);
        mWidth = getWidth();
        // paddingBottom is taken off the height to leave room under the baseline for the lower
        // half of the thumbs.
        mHeight = (int) (getHeight() - paddingBottom);
        initBezier();
    }



    /**
     * Builds mPath as one Bezier curve of degree n+1, using the sample points plus the two
     * baseline end points as control points. With the default data, the x controls are 0, 50, 80,
     * 200, 300, 500, mWidth. Because the first and last controls lie on the baseline, the filled
     * path closes along it.
     */
    private void initBezier() {
        Log.d("jyw", "initBezier: ");
        MyPoint startPoint = new MyPoint();
        startPoint.x = 0;
        startPoint.y = mHeight;

        MyPoint endPoint = new MyPoint();
        endPoint.x = mWidth;
        endPoint.y = mHeight;

        ArrayList<Float> qianshu = new ArrayList<>();
        ArrayList<Float> renshu = new ArrayList<>();

        initQianNum(qianshu, startPoint, endPoint , xPoints);
        initRenNum(renshu, startPoint, endPoint, yPoints);

        Float[] newXPoints = new Float[qianshu.size()];
        qianshu.toArray(newXPoints);


        Float[] newYPoints = new Float[renshu.size()];
        renshu.toArray(newYPoints);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < newXPoints.length; i++) {
            builder.append(newXPoints[i] + " - ");
        }
        Log.d("jyw", "initBezier: newX = " + builder.toString());

        builder = new StringBuilder();
        for (int i = 0; i < newYPoints.length; i++) {
            builder.append(newYPoints[i] + " - ");
        }
        Log.d("jyw", "initBezier: newY = " + builder.toString());

        mPath.reset();
        //path 起始点
        mPath.moveTo(0,mHeight);
        float totalPo = 1000;
        float mCurrentPoint = 0;
        float count = 0;
        //通过遍历画线
        while (count < totalPo) {
            count ++;
            mCurrentPoint += 1;
            float x = mCurrentPoint/totalPo;
            // The arrays are cloned because calculateBezier overwrites its argument in place.
            // Reusing them would corrupt every later step.
            float newX = calculateBezier(x, newXPoints.clone());
            float newY = calculateBezier(x, newYPoints.clone());
            //draw point
            mPath.lineTo(newX, newY);
        }

    }

    /**
     * Fills arr with startPoint.x, then each sample multiplied by 10 (e.g. 30 → 300 px), then
     * endPoint.x. A null arr adds nothing.
     */
    private void initQianNum(ArrayList<Float> arr, MyPoint startPoint, MyPoint endPoint, float[] defQianshu) {
        float max = 0;
        for (int i = 0; i < defQianshu.length; i++) {
            if (max <= defQianshu[i]) {
                max = defQianshu[i];
            }
        }
        if (arr != null) {
            arr.add(startPoint.x);
            for (int i = 0, len = defQianshu.length; i < len; i++) {
                arr.add(defQianshu[i] * 10);
            }
            arr.add(endPoint.x);
        }
    }

    /**
     * Fills arr with startPoint.y, the scaled sample ys, and endPoint.y. Each sample maps to
     * mHeight·(1 − v/max). With max 1000 and mHeight 400, 100 → 360 and 1000 → 0 (the top of the
     * view).
     */
    private void initRenNum(ArrayList<Float> arr, MyPoint startPoint, MyPoint endPoint, float[] defRenshu) {
        float max = 0;
        for (int i = 0; i < defRenshu.length; i++) {
            if (max <= defRenshu[i]) {
                max = defRenshu[i];
            }
        }
        if (arr != null) {
            arr.add(startPoint.y);
            for (int i = 0, len = defRenshu.length; i < len; i++) {
                float y;
                if (max >= mHeight) {
                    y = mHeight - (mHeight * defRenshu[i] / max);
                } else {
                    y = mHeight - (mHeight * defRenshu[i] / max);
                }
                arr.add(y);
            }
            arr.add(endPoint.y);
        }
    }

    /**
     * De Casteljau evaluation: each pass replaces values[j] with the point at fraction step
     * between values[j] and values[j+1], leaving one fewer point. For [0, 10, 20] at step 0.5: the
     * first pass gives [5, 15], the second gives 10, which is returned from values[0].
     */
    private float calculateBezier(float step, Float... values) {
        for (int len = values.length, i = len - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                values[j] = (values[j] + step * (values[j + 1] - values[j]));
            }
        }
        return values[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("jyw", "onDraw: ");
        // 建立离屏canvas
        //创建一个新的透明图层，后续的操作将会在这个图层上进行
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint,
                Canvas.ALL_SAVE_FLAG);
        crol1 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_cl_red);
        crol2 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_cl_red);


        // 画波浪底色
        mPaint.setColor(ContextCompat.getColor(mContext, com.dorronor.waimai.R.color.filter_beiser_color));

        // 1.画折线
        canvas.drawPath(mPath, mPaint);
        // 2.画滤镜
        mPaint.setXfermode(xfermode);
        mPaint.setColor(ContextCompat.getColor(mContext, com.dorronor.waimai.R.color.filter_beiser_color_h));
        // The band runs from the centre of the left thumb to the centre of the right thumb. While
        // the right thumb is unplaced (0), it runs to the full width.
        RectF rectF = new RectF(mLeftBtnX + crol1.getWidth() / 2, 0, mRightBtnX == 0 ? getWidth() : mRightBtnX + crol1.getWidth() / 2, getHeight());
        canvas.drawRect(rectF, mPaint);
        // 清除配置
        mPaint.setXfermode(null);

        // 画底部线
        mPaint.setColor(Color.parseColor("#cccccc"));
        canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.main_color));
        // The coloured part of the baseline marks the selected range. It uses the same 0 =
        // unplaced rule as the band.
        canvas.drawLine(mLeftBtnX, mHeight, mRightBtnX == 0 ? getWidth() : mRightBtnX, mHeight, mPaint);

        // Placing the right thumb happens after the band and line are drawn, so only the first
        // frame uses the full-width fallback.
        if (mRightBtnX == 0) {
            mRightBtnX =  getWidth() - crol2.getWidth();
        }

        // 3.画游标，实际上就是两个bitmap
        canvas.drawBitmap(crol1, mLeftBtnX, getHeight() - (crol1.getHeight() / 2) - paddingBottom, mPaint);
        canvas.drawBitmap(crol2, mRightBtnX, getHeight() - crol2.getHeight() / 2 - paddingBottom, mPaint);

        // 文字
        canvas.drawText("￥" + leftSelectPrice, getTextLocationX(0), mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), mTextPaint);
        canvas.drawText("￥" + rightSelectPrice, getTextLocationX(1), mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), mTextPaint);

    }

    /**
     * Setting mRightBtnX back to 0 makes the next onDraw put the right thumb at the right edge
     * again. The listener is not notified of the reset prices.
     */
    public void resetInitStatus() {
        mLeftBtnX = 0;
        mRightBtnX = 0;
        leftSelectPrice = minPrice;
        rightSelectPrice = maxPrice;

        invalidate();
    }

    /**
     * @param type 0，左价格；1，右价格
     */
    public float getTextLocationX (int type) {
        // Left label: pinned to x=0 while the left thumb is within 30 px of the start; otherwise
        // shifted half a thumb left of it. Right label: 110 px from the right edge while unplaced
        // or past the width; otherwise half a thumb plus 10 px left of the thumb.
        float result = 0;
        if (type == 0) {
            if (mLeftBtnX == 0 || mLeftBtnX < 30){
                result = 0;
            }else {
                result = mLeftBtnX - crol1.getWidth() / 2;
            }
        } else {
            if (mRightBtnX == 0 || mRightBtnX >= getWidth()){
                result = getWidth() - 110;
            } else {
                result = mRightBtnX - crol2.getWidth() / 2 - 10;
            }
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first and passes the event to onTouchEvent, so an ACTION_DOWN there still
        // sees the flags from before this hit test.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();

                boolean isInCroll = isInCroll(x, y);
                // Returning false for a press that misses both thumbs means the parent does not
                // deliver the rest of that gesture to this view.
                return isInCroll;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("jyw", "onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                Log.d("jyw", "onTouchEvent: ACTION_MOVE");
                if (croll1IsTouch) {
                    // Centres the thumb under the finger, then clamps it between 0 and one thumb
                    // width left of the right thumb, so the thumbs never overlap.
                    mLeftBtnX = moveX - crol1.getWidth() / 2;
                    if (mLeftBtnX <= 0 || moveX <= crol1.getWidth() / 2)
                        mLeftBtnX = 0;
                    if (mLeftBtnX >= mRightBtnX - crol2.getWidth())
                        mLeftBtnX = mRightBtnX - crol2.getWidth();

                    Log.d("jyw", "onTouchEvent: 移动中..." + mLeftBtnX);
                    calculateLeftSelectPrice(mLeftBtnX);
                }
                else if (croll2IsTouch) {

                    // Clamped between one thumb width right of the left thumb and one thumb width
                    // short of the view width, so the bitmap stays fully visible.
                    mRightBtnX = moveX - crol2.getWidth() / 2;
                    if (mRightBtnX <= mLeftBtnX + crol2.getWidth())
                        mRightBtnX = mLeftBtnX + crol2.getWidth();
                    if (mRightBtnX >= getWidth() - crol2.getWidth())
                        mRightBtnX = getWidth() - crol2.getWidth();
                    Log.d("jyw", "onTouchEvent: 移动中..." + mRightBtnX);
                    calculateRightSelectPrice(mRightBtnX);
                }
                invalidate();
                if (croll1IsTouch || croll2IsTouch)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                croll1IsTouch = false;
                croll2IsTouch = false;
                break;
        }
        if (croll1IsTouch || croll2IsTouch) {
            Log.d("jyw", "onTouchEvent: 点中了某个点...");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Price comes from the thumb's left edge as a fraction of the width, truncated. With width
     * 1080 and x 540: 0.5 × 120 = 60.
     */
    private void calculateLeftSelectPrice(float mLeftBtnX) {
        float scale = mLeftBtnX / getWidth();
        leftSelectPrice = (int) (maxPrice * scale);
        onPriceChangeListener();
    }
    private void calculateRightSelectPrice(float mRightBtnX) {
        // Uses the right thumb's right edge, capped at the width, so the thumb clamped at width −
        // thumbWidth reports the full maxPrice. Example: width 1080, thumb 60, x 1020 → 1080/1080
        // × 120 = 120.
        float realRightBtnX = mRightBtnX + crol2.getWidth() > getWidth() ? getWidth() :mRightBtnX + crol2.getWidth();
        float scale = realRightBtnX / getWidth();
        rightSelectPrice = (int) (maxPrice * scale);

        onPriceChangeListener();
    }
    private WaveViewPriceChangeListener waveViewPriceChangeListener;


    private void onPriceChangeListener() {
        if (waveViewPriceChangeListener != null) {
            waveViewPriceChangeListener.onSelectPriceChanged(leftSelectPrice, rightSelectPrice);
        }
    }

    private boolean isInCroll(float clickX, float clickY) {
        // The left hit box extends addArea to the left, above and below the thumb. The right box
        // extends addArea to the right, above and below. Vertically, both run from addArea above
        // the thumb top to addArea below the baseline.
        RectF rectLeftBtn = new RectF(mLeftBtnX - addArea, getHeight() - (crol1.getHeight() / 2) - paddingBottom - addArea, mLeftBtnX + crol1.getWidth() , getHeight() - (paddingBottom) + addArea);
        RectF rectRightBtn = new RectF(mRightBtnX , getHeight() - (crol2.getHeight() / 2) - paddingBottom - addArea, mRightBtnX + crol2.getWidth()  + addArea, getHeight() - paddingBottom + addArea);

        if (rectLeftBtn.contains(clickX, clickY)) {
            croll1IsTouch = true;
        } else croll1IsTouch = false;
        if (rectRightBtn.contains(clickX, clickY)) {
            croll2IsTouch = true;
        } else croll2IsTouch = false;

        if (croll1IsTouch || croll2IsTouch) {
            return true;
        }
        return false;
    }

    public void setWaveViewPriceChangeListener(WaveViewPriceChangeListener waveViewPriceChangeListener) {
        this.waveViewPriceChangeListener = waveViewPriceChangeListener;
    }

    public interface WaveViewPriceChangeListener {
        void onSelectPriceChanged(int leftPrice, int rightPrice);
    }

    /**
     * Fills the whole canvas with the highlight colour in draw, regardless of its bounds.
     */
    class MyDrawable extends Drawable {
        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int mAlpha = 150;
        Context ctx;

        public MyDrawable(Context ctx) {
            this.ctx = ctx;
            myPaint.setAntiAlias(true);
            myPaint.setDither(true);
            mPaint.setColor(Color.parseColor("#f8f8f8"));
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setStrokeWidth(5);

            setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(ctx, R.color.filter_beiser_color_h)));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(ContextCompat.getColor(ctx, R.color.filter_beiser_color_h));
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public int getAlpha() {
            return mAlpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Replaces the filter only when a different instance is passed.
            if (myPaint.getColorFilter() != colorFilter) {
                myPaint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Opacity is read from the enclosing view's mPaint, not from myPaint: 255 is opaque, 0
            // is transparent, anything else is translucent.
            int alpha = mPaint.getAlpha();
            if (alpha == 255)
                return PixelFormat.OPAQUE;
            if (alpha == 0)
                return PixelFormat.TRANSPARENT;
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Only x and y are read in this class; initBezier uses them for the two baseline end points.
     */
    class MyPoint{
        public double price;
        public int index;

        public float x;
        public float y;

    }

}
