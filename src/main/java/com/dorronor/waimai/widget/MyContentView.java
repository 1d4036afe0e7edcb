/*
 * Draws a string as wrapped lines, the first line shifted right by the measured width of the
 * parent's first child and later lines starting at the left edge. onMeasure reads that child's
 * size and takes one row height from onMeasureR. It then counts lines with the same breakText
 * widths that lineFeed draws with, and sets its size to screen width by row height times line
 * count. onDraw picks the first baseline, and lineFeed draws one line per recursive call.
 * setContent must run before the first measure pass, since both passes break the content string.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class MyContentView extends View {
    private static final String TAG = "MyContentView";
    //背景框的圆角弧度
    private float bgRadius = 10;
    //背景色
    private int bg_color;

    private int text_white;

    //文字颜色
    private int text_black;
    //文字大小
    private float textSize;
    //输入的字符串
    private String content;
    //需要测量view的宽度
    private int contentWidth;
    //第一个子视图的宽度
    private int child1Width;
    //第一个子视图的高度
    private int child1Height;
    //需要测量view的高度
    private int contentHeight;
    //画笔
    private Paint mPaint;
    //字符串换行后的行数
    private int num;
    //测量文字整个高度
    private Paint.FontMetrics fm;

    public MyContentView(final Context context) {
        super(context);
        Log.d(TAG, "MyContentView:1 ");
        initView();
    }


    public MyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "MyContentView:2 ");
        initView();
    }

    public void setContent(String content) {
        this.content = content;
        Log.d(TAG, "setContent: ");
    }

    /**
     * Builds the one paint used for measuring, breaking and drawing, at 12 sp, and caches its font
     * metrics; changing its size changes both the line count and the drawn lines.
     */
    private void initView() {
        Log.d(TAG, "initView: ");
        bg_color = Color.parseColor("#3c8de4");
        text_white = Color.parseColor("#ffffff");
        text_black = Color.parseColor("#333333");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(text_black);
        mPaint.setTextSize(MyContentView.sp2px(getContext(), 12));
        fm = mPaint.getFontMetrics();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Scales by the display's scaled density and truncates, so 12 sp at a scale of 3 gives 36 px.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }


    /**
     * 测量view的宽度和高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure: ");
        // Needs a ViewGroup parent with at least one child already measured; that child's width
        // becomes the first line's indent.
        ViewGroup parent = (ViewGroup) getParent();
        int childCount = parent.getChildCount();
        View child1 = parent.getChildAt(0);
        child1Width = child1.getMeasuredWidth();
        child1Height = child1.getMeasuredHeight();
        Log.d(TAG, "onMeasure: 通过获取父布局获取父布局的子视图数量：" + childCount);
        Log.d(TAG, "onMeasure: 通过获取父布局获取父布局的子视图1的宽度：" + child1Width);
        contentWidth = onMeasureR(0, widthMeasureSpec, content);
        // Under EXACTLY this is the given height, otherwise one line's height plus vertical
        // padding; in both cases it is treated as the height of one row.
        contentHeight = onMeasureR(1, heightMeasureSpec, content);

        // The width is the full screen width, not the width offered by widthMeasureSpec.
        int linewidth = getScreenWidth(getContext());
        num = 1;


        // Counts lines by breaking repeatedly at the same widths lineFeed draws with. Text needing 2.3 widths
        // yields remainders twice, so num ends at 3.
        boolean bl = true;
        String ceshiContent = content;
        while (bl) {
            // E.g. a 1080 px screen with a 200 px indent breaks the first row at 864 px and later
            // rows at 1064 px.
            int breakWidth = num == 1 ? linewidth - child1Width - 16 : linewidth - 16;
            int subindex = mPaint.breakText(ceshiContent, 0, ceshiContent.length(), true, breakWidth, null);
            String ss = ceshiContent.substring(subindex);
            if (ss.length() > 0) {
                num++;
                ceshiContent = ss;
            } else {
                bl = false;
                ceshiContent = "";
            }
        }

        int realheight = contentHeight * num;

        setMeasuredDimension(linewidth, realheight);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: ");
        // Baseline that centres one line of height (descent - ascent) on contentHeight / 2. fm is
        // set in initView and again by the height branch of onMeasureR.
        int startY = (int) (contentHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2);


        //把content显示出来，传一个容器高度
        lineFeed(canvas, content, startY);


    }

    /***
     * 自动换行
     * @param canvas
     * @param content
     * @param heigth
     */
    private void lineFeed(Canvas canvas, String content, int heigth) {
        // Draws the part of content that fits at baseline heigth and recurses on the rest, adding
        // contentHeight each call, e.g. baselines 28, 68, 108 for a 40 px row. A baseline no
        // greater than contentHeight marks the first row, which is narrowed and shifted right by
        // child1Width; later rows start at x = 0.
        int linewidth = getScreenWidth(getContext());
        int linewidth1;
        if (heigth <= contentHeight) {
            linewidth1 = linewidth - child1Width - 16;
        } else {
            linewidth1 = linewidth - 16;
        }

        int subindex = mPaint.breakText(content, 0, content.length(), true, linewidth1, null);
        //截取宽度
        String myText = content.substring(0, subindex);
        if (heigth <= contentHeight) {
            canvas.drawText(myText, child1Width, heigth, mPaint);
        } else {
            canvas.drawText(myText, 0, heigth, mPaint);
        }

        //自动切割后原文str
        String ss = content.substring(subindex);
        if (ss.length() > 0) {
            lineFeed(canvas, ss, contentHeight + heigth);
        }


    }


    /**
     * attr 0 sizes the width, 1 the height, any other value gives 0. EXACTLY passes the spec size
     * through; AT_MOST and UNSPECIFIED give the unwrapped text width or one line's descent minus
     * ascent, plus padding.
     */
    public int onMeasureR(int attr, int oldMeasure, String mText) {
        int newSize = 0;
        int mode = MeasureSpec.getMode(oldMeasure);
        int oldSize = MeasureSpec.getSize(oldMeasure);
        float value;
        switch (mode) {
            case MeasureSpec.EXACTLY://具体的值和match_parent
                newSize = oldSize;
                break;
            case MeasureSpec.AT_MOST://wrap_content
            case MeasureSpec.UNSPECIFIED://未指定
                if (attr == 0) {
                    value = mPaint.measureText(mText);
                    newSize = (int) (getPaddingLeft() + value + getPaddingRight());
                } else if (attr == 1) {

                    fm = mPaint.getFontMetrics();
                    value = Math.abs(fm.descent - fm.ascent);
                    newSize = (int) (getPaddingTop() + value + getPaddingBottom());
                }
                break;
        }
        return newSize;
    }


    /**
     * Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
