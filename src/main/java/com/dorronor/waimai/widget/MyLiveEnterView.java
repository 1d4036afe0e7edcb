/*
 * Inflates live_enter_view and adds it as this LinearLayout's child, showing a tag image and a
 * description text. Every constructor goes through init, which takes the image from the first
 * MyLiveEnterView attribute.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * 直播拉流视图头部进入直播间提示
 */
public class MyLiveEnterView extends LinearLayout {
    private View mView;

    private TextView mTvDesc;
    private ImageView mTagImg;


    public MyLiveEnterView(Context context) {
        super(context);
        init(context, null);
    }

    public MyLiveEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveEnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // attachToRoot is false so the children can be looked up before the single addView at the
        // end of init.
        mView = LayoutInflater.from(context).inflate(R.layout.live_enter_view, this, false);
        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLiveEnterView);
        // With no attribute set, including the one-argument constructor where attrs is null,
        // icon_live_enter is used.
        int resourceId = typedArray.getResourceId(0, R.mipmap.icon_live_enter);
        mTagImg.setImageResource(resourceId);
        // Recycled only after the value is read, since the array cannot be used afterwards.
        typedArray.recycle();

        addView(mView);

    }


    public void setDescText(String title) {
        mTvDesc.setText(title);
    }


}
