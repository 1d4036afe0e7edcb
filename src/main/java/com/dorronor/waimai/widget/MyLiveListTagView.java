/*
 * Inflates live_list_tagview as this layout's child and shows one of three state views for a live
 * list item: a living group, a not-started label or a replay label. The state starts as LIVING and
 * is applied by init; setCurrentStatus stores a new state and applies it again through initStatus.
 * The tag image's background animation starts once at construction, and a separate description
 * label has its own text and visibility setters.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * 首页直播列表tag视图
 */
public class MyLiveListTagView extends LinearLayout {
    private View mView;
    private TextView mTvDesc;
    private ImageView mTagImg;
    private LinearLayout mLlLiving;
    private TextView mTvWellLive;
    private TextView mTvReplay;
    private TextView mTvTagDesc;

    public enum TagStatus {
        LIVING, //直播中
        NOSTART, //预约直播（直播间还没开启）
        REPLAY//回放
    }

    /**
     * Field initialisers run before the constructor body, so init always applies LIVING first.
     */
    private TagStatus currentStatus = TagStatus.LIVING;

    public MyLiveListTagView(Context context) {
        super(context);
        init(context, null);
    }

    public MyLiveListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveListTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveListTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mView = LayoutInflater.from(context).inflate(R.layout.live_list_tagview, this, false);

        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        mLlLiving = mView.findViewById(R.id.ll_living);
        mTvWellLive = mView.findViewById(com.taihaomai.shb.R.id.tv_well_live);
        mTvReplay = mView.findViewById(R.id.tv_live_replay);
        mTvTagDesc = mView.findViewById(R.id.tv_tagdesc);


        addView(mView);
        // The tag image background must be an AnimationDrawable or null, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) mTagImg.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }


        initStatus();

    }

    /**
     * Each case makes one state view VISIBLE and the other two GONE; the description labels are
     * left as they are.
     */
    private void initStatus() {

        switch (currentStatus) {
            case LIVING:
                mLlLiving.setVisibility(View.VISIBLE);
                mTvWellLive.setVisibility(View.GONE);
                mTvReplay.setVisibility(View.GONE);
                break;
            case NOSTART:
                mTvWellLive.setVisibility(View.VISIBLE);
                mLlLiving.setVisibility(View.GONE);
                mTvReplay.setVisibility(View.GONE);
                break;
            case REPLAY:
                mTvReplay.setVisibility(View.VISIBLE);
                mTvWellLive.setVisibility(View.GONE);
                mLlLiving.setVisibility(View.GONE);
                break;
        }

    }


    public void setCurrentStatus(TagStatus status) {
        if (currentStatus == null) {
            return;
        }
        currentStatus = status;

        initStatus();

    }


    /**
     * Sets the tag description label, mTvTagDesc, not mTvDesc.
     */
    public void setDescText(String title) {
        mTvTagDesc.setText(title);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDescTextVisibility(int visibility) {
        mTvTagDesc.setVisibility(visibility);
    }


}
