/*
 * Draws a row of mCount digit boxes with underlines and collects a numeric code typed through the
 * soft keyboard. Touching the view focuses it and forces the keyboard open. Digit key events go to
 * KeyListener, which appends to mInputResult and redraws, while dispatchKeyEvent handles delete.
 * Once every slot is filled and a callback is set, getResult joins the digits, clears the input,
 * hides the keyboard, and the code goes to the callback. onDraw lays out the boxes in drawDash
 * before drawText reads them.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class VerifyCodeView extends View {

    /**
     * 下划线画笔
     */
    private Paint mDashPaint = new Paint();

    /**
     * 文字画笔
     */
    private Paint mTextPaint = new Paint();

    /**
     * 验证码位数
     */
    private int mCount = 6;

    /**
     * 底部线条坐标
     */
    private ArrayList<Line> mDashLine = new ArrayList<>();

    /**
     * 输入结果
     */
    private ArrayList<String> mInputResult = new ArrayList<>();

    /**
     * 回调
     */
    private InputFinishCallback mInputCallback;
    /**
     * 每一个格子的矩形背景
     */
    private Rect[] mRect;

    /**
     * 输入法管理
     */
    private InputMethodManager mInput;
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new KeyListener());
        mDashPaint.setAntiAlias(true);
        mDashPaint.setDither(true);
        mDashPaint.setStrokeWidth(dp2px(2));
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(sp2px(16));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mDashPaint.setStyle(Paint.Style.STROKE);
        // One Rect per slot, sized from mCount here, so mCount must not change after construction
        // or drawText would index past the array.
        mRect = new Rect[mCount];
        for (int i = 0; i < mRect.length; i++) {
            mRect[i] = new Rect();
        }
        mInput = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setInputFinishCallback(InputFinishCallback callback) {
        mInputCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only wrap_content and match_parent heights are replaced by a fixed 64dp, and the
        // paddings are recorded only in this branch, so an exact height leaves them at 0.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = (int) dp2px(64);
            mPaddingStart = getPaddingStart();
            mPaddingEnd = getPaddingEnd();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDash(canvas);
        drawText(canvas);
    }

    /**
     * 绘制下划线
     *
     * @param canvas 绘制画布
     */
    private void drawDash(Canvas canvas) {
        //每次重绘重新计算线条坐标
        mDashLine.clear();
        // Example: 360px width, no padding, 6 slots gives 60px parts; with a taller view minL is
        // 60, so the boxes sit side by side from x=0 to x=360.
        int everyPartWidth = (getWidth() - (mPaddingStart + mPaddingEnd)) / mCount;
        int everyPartHeight = getHeight() - (mPaddingTop + mPaddingBottom);
        int left = mPaddingStart;
        //矩形的宽高
        int minL = Math.min(everyPartWidth, everyPartHeight);
        int top = mPaddingTop;
        for (Rect rect : mRect) {
            rect.set(left, top, left + minL, minL);
            Line line = new Line();
            // Each underline is inset 7.5dp from both sides of its box and drawn at y=minL.
            line.startX = left + dp2px(7.5f);
            line.startY = minL;
            line.endX = left + minL - dp2px(7.5f);
            line.endY = minL;
            mDashPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
            // drawText fetches these lines by slot index, which is why drawDash must run first on
            // every draw.
            mDashLine.add(line);
            left += minL;
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {
        for (int i = 0; i < mInputResult.size(); i++) {
            Rect bounds = new Rect();
            String s = mInputResult.get(i);
            mTextPaint.getTextBounds(s, 0, s.length(), bounds);
            //在每个格子中央显示文字
            int x = mRect[i].centerX() - bounds.centerX();
            // For a digit, bounds.centerY is negative, so the baseline sits half the glyph height
            // above the box bottom.
            int y = mRect[i].bottom + bounds.centerY();
            canvas.drawText(s, x, y, mTextPaint);
            //更新底部线条颜色
            Line line = mDashLine.get(i);
            mDashPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mDashPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            // Returning true consumes the down event, so the rest of the gesture is sent to this
            // view as well.
            mInput.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for number input with a Done action; the typed code is kept in
        // mInputResult, not in the connection.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        return new BaseInputConnection(this, false);
    }

    /**
     * dp转px
     */
    private float dp2px(float num) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
    }

    /**
     * sp 转 px
     */
    private float sp2px(float num) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, num, getResources().getDisplayMetrics());
    }

    /**
     * 删除键
     *
     * @param event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Delete is handled here, before the key listener sees it, and is consumed even when
        // nothing is entered, so it never reaches the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mInputResult.isEmpty()) {
                mInputResult.remove(mInputResult.size() - 1);
                invalidate();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取输入结果
     */
    public String getResult() {
        // Calling this consumes the input: a second call returns an empty string, and the boxes
        // are redrawn empty.
        StringBuilder code = new StringBuilder();
        for (String s : mInputResult) {
            code.append(s);
        }
        //将容器清空
        mInputResult.clear();
        //隐藏键盘
        mInput.hideSoftInputFromWindow(getWindowToken(), 0);
        String result = code.toString();
        invalidate();
        return result;
    }

    class KeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                //已满时替换最后一位
                if (mInputResult.size() == mCount) {
                    mInputResult.remove(mInputResult.size() - 1);
                }
                // Key codes for 0–9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives "7".
                mInputResult.add(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                invalidate();
                // The code reaches the callback through getResult, which also empties the boxes
                // and hides the keyboard before onFinish runs.
                if (mInputResult.size() == mCount && mInputCallback != null) {
                    mInputCallback.onFinish(getResult());
                }
                return true;
            }
            return false;
        }

        private void finishInput() {
            InputFinishCallback callback = mInputCallback;
        }
    }

    /**
     * Receives the full code of mCount digits once the last slot is filled.
     */
    public interface InputFinishCallback {
        void onFinish(String result);
    }
}
