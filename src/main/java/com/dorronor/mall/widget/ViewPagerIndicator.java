/*
 * A horizontal strip of title tabs kept in step with a ViewPager, with a colored underline drawn
 * beneath the current tab. setTitles turns each title into a TextView whose width is the screen
 * width divided by the visible count. setViewPager registers a pager listener: scrolling
 * recomputes mTranslationX and redraws the underline, selection recolors the tabs, and every event
 * is passed on to the optional OnPageChangeListener. setTitles must run before setViewPager,
 * because setViewPager highlights child 0 and needs at least one tab. The underline width comes
 * from the text bounds of the first title only.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的ViewPager指示器
 */
public class ViewPagerIndicator extends LinearLayout {
    /**
     * Text color for unselected tabs; setHighLightText resets every tab to this before coloring
     * the selected one.
     */
    private static final int TEXT_COLOR_NORMAL = Color.parseColor("#333333");
    /**
     * Text color for the selected tab; it is the same value the underline paint uses.
     */
    private static final int TEXT_COLOR_HIGHLIGHT = Color.parseColor("#0089E8");

    /**
     * Used when the layout does not set the styleable attribute; the slot width is the screen or
     * view width divided by this count.
     */
    private static final int DEFAULT_VISIBILITY_COUNT = 3; //默认显示的tab个数


    /**
     * Divisor for every tab-width calculation, so it must not be zero.
     */
    private int mVisibilityCount;
    private Paint mPaint;
    /**
     * Pixel shift of the underline from the first tab slot; onScrolled writes it and dispatchDraw
     * reads it.
     */
    private int mTranslationX;
    private List<TextView> mBadgeText = new ArrayList<>();

    private int mTabWidthHalf;//tab的宽度的一半
    private int mTextWidthHalf;//text的宽度的一半

    private Rect mTextBounds;//text的边框

    private ViewPager mViewPager;
    /**
     * Optional receiver of the pager events; it is checked for null before each forward.
     */
    private OnPageChangeListener mListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Reads the first attribute of the ViewPagerIndicator styleable by index, falling back to
        // 3 tabs.
        mVisibilityCount = typedArray.getInt(0, DEFAULT_VISIBILITY_COUNT);
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // The underline is a stroked line, so this 4dp width is its thickness.
        mPaint.setStrokeWidth(dp2px(4));
        mPaint.setColor(Color.parseColor("#0089E8"));
        mTextBounds = new Rect();
        mBadgeText.clear();
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w = 1080 with 3 visible tabs gives 360 per tab and 180 here, the center of the
        // first slot.
        mTabWidthHalf = w / mVisibilityCount / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line sits 2dp above the bottom, and a 4dp stroke spreads 2dp to each side of it, so
        // the bar reaches exactly to the bottom edge.
        int dy = (int) (getHeight() - dp2px(2));

        // The underline is centered on the current slot. Example: a tab half-width of 180, a text
        // half-width of 40 and a translation of 0 draw from x = 140 to x = 220.
        int initPosX = mTabWidthHalf - mTextWidthHalf + mTranslationX;
        int initPosY = dy;
        int stopPosX = mTabWidthHalf + mTextWidthHalf + mTranslationX;
        int stopPosY = dy;
        canvas.drawLine(initPosX, initPosY, stopPosX, stopPosY, mPaint);

        // The line is drawn before the children, so the tab text paints over it.
        super.dispatchDraw(canvas);
    }

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 与ViewPage联系起来
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Each call adds another listener to the pager; listeners added by earlier calls stay
        // registered.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滚动
                //positionOffset [0,1]
                //positionOffsetPixels 像素偏移量 0 --pageWidth

                onScrolled(position, positionOffset);

                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                //高亮
                setHighLightText(position);

                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        //设置当前ViewPage的位置，也就是选中哪一个
        setHighLightText(0);
        // Moves the pager to the first page to match the highlight set just above.
        mViewPager.setCurrentItem(0);

    }

    /**
     * 真正实现滚动效果的地方
     *
     * @param position       移到第几个位置
     * @param positionOffset [0,1]滚动的偏移量
     */
    public void onScrolled(int position, float positionOffset) {
        //滚动
        int tabWidth = ScreenUtils.getScreenPixels(getContext()).widthPixels / mVisibilityCount;

        // Example: a 1080px screen and 3 tabs give tabWidth 360; position 1 with offset 0.5 gives
        // 540, half-way between the second and third slots. Because this uses the screen width and
        // onSizeChanged uses the view width, the underline lines up only when the view spans the
        // screen.
        mTranslationX = (int) (tabWidth * (position + positionOffset));

        // Schedules a redraw so that dispatchDraw picks up the new translation.
        invalidate();
    }

    /**
     * 数据在初始化格式
     *
     * @param titles
     */
    public void setTitles(List<String> titles) {
        // Clears the old tabs so that repeated calls replace the tabs instead of appending to
        // them.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            TextView tableView = generateTableView(title);
            // Only the first title is measured, so every tab shares one underline width.
            if (i == 0) {
                tableView.getPaint().getTextBounds(title, 0, title.length(), mTextBounds);
                mTextWidthHalf = mTextBounds.width() / 2;
            }
            addView(tableView);
        }
        // Runs after all children are added, so each child's index equals its page position.
        setItemClick();
    }

    private void setItemClick() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            final int position = i;
            view.setOnClickListener(v -> {
                // Clicks made before setViewPager do nothing.
                if (mViewPager != null) {
                    //根据position的位置，移动ViewPage
                    mViewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * 高亮文本
     *
     * @param position
     */
    private void setHighLightText(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tabView = (TextView) getChildAt(i);
            tabView.setTextColor(TEXT_COLOR_NORMAL);
        }
        // The position must be a valid child index.
        TextView tabView = (TextView) getChildAt(position);
        tabView.setTextColor(TEXT_COLOR_HIGHLIGHT);
    }

    /**
     * 生成 tab onebyone 需要的 textView
     *
     * @param title
     * @return
     */
    private TextView generateTableView(String title) {
        // Inflates the view with this view as parent but does not attach it; addView attaches it
        // in setTitles.
        TextView tabView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Overrides the match-parent width with one slot of the screen width, while the height
        // stays match-parent.
        lp.width = ScreenUtils.getScreenPixels(getContext()).widthPixels / mVisibilityCount;
        tabView.setText(title);
        tabView.setLayoutParams(lp);
        return tabView;
    }

    /**
     * Turns a dp value into pixels.
     */
    private float dp2px(int dpVal) {
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // Example: on a density-3 screen, 4dp becomes 12px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, d);
    }

    /**
     * Mirrors ViewPager's three callbacks, so a caller can follow the pager through this view.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

}
