/*
 * Inflates live_streaming_tagview as this layout's child, sets its label text and colour from XML
 * attributes and starts the tag image's background animation. Every constructor goes through init,
 * and setDescText replaces the label text later.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * 拉流视图头部标签
 */
public class MyLiveStreamingTagView extends LinearLayout {
    private View mView;
    private TextView mTvDesc;
    private ImageView mTagImg;

    public MyLiveStreamingTagView(Context context) {
        super(context);
        init(context, null);
    }

    public MyLiveStreamingTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveStreamingTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveStreamingTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mView = LayoutInflater.from(context).inflate(R.layout.live_streaming_tagview, this, false);
        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLiveStreamingTagView);
        // Index 0 is the label text and is null when the attribute is absent.
        String title = typedArray.getString(0);
        // Index 1 is the label colour, defaulting to opaque white.
        int titleColor = typedArray.getColor(1, 0xFFFFFFFF);
        mTvDesc.setText(title);
        mTvDesc.setTextColor(titleColor);
        typedArray.recycle();

        addView(mView);
        // Started after addView; the background must be an AnimationDrawable or null, or the cast
        // throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) mTagImg.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

    }


    public void setDescText(String title) {
        mTvDesc.setText(title);
    }


}
