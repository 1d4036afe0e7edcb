/*
 * A title bar widget that inflates a layout holding a back arrow, a title and a right-hand text,
 * sets them up from XML attributes, and offers setters for later changes. Every constructor
 * funnels into init. It reads the styled attributes, applies background colour, visibility, texts
 * and text colour, and wires the back arrow to the hosting activity's back action. It then
 * attaches the inflated view as its only child. The setters act on the child views that init looks
 * up, and every constructor runs init before any setter can be called.
 */
package com.dorronor.waimai.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;

public class MyTitle extends FrameLayout {
    private View mView;
    private TextView mTvTitle, mTvRightTitle;
    private ImageView mIvBack;
    private Context mContext;

    public MyTitle(Context context) {
        super(context);

        init(context, null);
    }

    public MyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public MyTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public MyTitle(Context context, AttributeSet attrs, int defStyleAttr,
                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the view can be configured first; it is attached by
        // addView at the end of init.
        mView = inflater.inflate(R.layout.mytitle_view, this, false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MyTitle);

        // Attribute indices within R.styleable.MyTitle
        boolean isShowBack = typedArray.getBoolean(1, false);
        // Both flags default to false, so the back arrow and the right text stay hidden unless the
        // attribute is set to true.
        boolean isShowRightTitle = typedArray.getBoolean(2, false);

        // Unset string attributes come back null, and setText(null) shows empty text.
        String title = typedArray.getString(5);
        String rightTitle = typedArray.getString(3);
        int rightTitleColor = typedArray.getColor(4,
                ContextCompat.getColor(context, R.color.color_333333));

        int backgroundColor = typedArray.getColor(0,
                ContextCompat.getColor(context, R.color.white));

        mView.setBackgroundColor(backgroundColor);

        mIvBack = mView.findViewById(R.id.iv_back);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvRightTitle = mView.findViewById(R.id.tv_right);

        mIvBack.setVisibility(isShowBack ? VISIBLE : GONE);
        mTvRightTitle.setVisibility(isShowRightTitle ? VISIBLE : GONE);
        mTvTitle.setText(title);
        mTvRightTitle.setText(rightTitle);
        mTvRightTitle.setTextColor(rightTitleColor);
        // The click casts the constructor's context to Activity, so the back arrow needs the view
        // to be created with an Activity context.
        mIvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });

        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();

        addView(mView);
    }

    public void setRightTitleVisiblity(int visiblity) {
        mTvRightTitle.setVisibility(visiblity);
    }

    public void setRightTitleText(String text) {
        mTvRightTitle.setText(text);
    }

    public void setRightTitleListener(View.OnClickListener listener) {
        mTvRightTitle.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Adds the status bar height to the current layout height and hides the back arrow. It works
     * on a fixed pixel height: for example, 120 px plus a 60 px status bar gives 180 px. Each call
     * adds the height again.
     */
    public void setChangTitleHideBack() {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.height += statusBarHeight;
        mView.setLayoutParams(layoutParams);
        mIvBack.setVisibility(GONE);
    }
}
