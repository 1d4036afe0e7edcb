/*
 * Shows news items two per page in a ViewFlipper that moves to the next page every interval
 * milliseconds. setData turns the list into inflated pages kept in views, and setViews then puts
 * those pages into the flipper and starts flipping, so setData must run before setViews or nothing
 * is shown. A tap on either title passes that title's bean to the registered listener.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorronor.common.model.HpNewsRecommend;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    //是否设置自定义动画的时长
    private boolean isSetAnimDuration = false;
    //间隔时间
    private int interval = 2000;
    //动画时长
    private int animDuration = 500;
    private Context mContext;
    private List<HpNewsRecommend.NewsInfoBean> articlesList;
    //所有自定义View
    private List<View> views;
    //商家动态列表监听事件
    private OnItemClickListener onItemClickListener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    //初始化属性
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // The animations keep the durations from their resources unless isSetAnimDuration is true,
        // in which case both use animDuration.
        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 开始轮播
     */
    public void setViews() {
        // Returns early when no pages were built, so an empty list leaves the current children and
        // flipping state untouched.
        if (views == null || views.size() == 0) return;
        //设置轮播的布局

        removeAllViews();

        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }

        //设置可以轮播
        startFlipping();
    }

    /**
     * Only builds the pages; the caller must still call setViews to display them.
     */
    public void setData(List<HpNewsRecommend.NewsInfoBean> articlesList) {
        this.articlesList = articlesList;
        addView();
    }

    private void addView() {
        //每个轮播的View是用代码抽离出来的，每个View显示两条
        views = new ArrayList<>();
        // Steps two items at a time, so five items give three pages (0–1, 2–3, 4) and the last
        // page shows only one title.
        for (int i = 0; i < articlesList.size(); i = i + 2) {
            final LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_view, null);
            //找第一个
            TextView tv1 = moreView.findViewById(R.id.tv1);
            //找第二个
            TextView tv2 = moreView.findViewById(R.id.tv2);
            // The listener field is read when the title is tapped, not when the page is built, and
            // the bean comes from the tag set below.
            tv1.setOnClickListener(v -> onItemClickListener.onItemClick((HpNewsRecommend.NewsInfoBean) v.getTag()));
            tv2.setOnClickListener(v -> onItemClickListener.onItemClick((HpNewsRecommend.NewsInfoBean) v.getTag()));
            tv1.setText(articlesList.get(i).getTitle());

            tv1.setTag(articlesList.get(i));

            if (articlesList.size() > (i + 1)) {
                //tv2 有 title显示 ，没有title要隐藏
                tv2.setText(articlesList.get(i + 1).getTitle());
                tv2.setTag(articlesList.get(i + 1));
            } else {
                // With an odd item count, the second row of the last page is removed from layout
                // instead of showing a blank title.
                moreView.findViewById(R.id.rl2).setVisibility(GONE);
            }

            views.add(moreView);
        }

    }

    //对外提供对应接口
    public interface OnItemClickListener {
        void onItemClick(HpNewsRecommend.NewsInfoBean article);
    }

    /**
     * Replaces any earlier listener; all existing pages use the new one because their click
     * handlers read this field.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
