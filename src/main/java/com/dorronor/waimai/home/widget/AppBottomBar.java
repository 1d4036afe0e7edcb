/*
 * Builds a horizontal bottom navigation bar from footer configuration. Each ContentBean becomes an
 * equally weighted tab with an icon and a title, and a parallel list of page fragments is
 * assembled for the host. setItemList must run before any click, reset or restoreStated, because
 * it supplies the colors, the config list and the tab views those methods read. A tab click goes
 * to the registered listener, whose boolean answer decides whether the selection moves; the bar
 * then repaints so the current tab is the highlighted one. Link strings in the config decide which
 * fragments fill the middle slots.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorronor.common.fragment.AggregationMineFragment;
import com.dorronor.mall.fragment.MallFragment;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.AllCateIndexFragment;
import com.dorronor.waimai.fragment.LivePageFragment;
import com.dorronor.waimai.fragment.NewWebFragment;
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment;
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.model.AppFooterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * app的底部按钮
 */

public class AppBottomBar extends LinearLayout {


    /**
     * Created together with the bar and used as the first page whenever there are three or more
     * tabs.
     */
    private NewHomeFragment mNewHomeFragment = new NewHomeFragment();



    private WaiMai_ShopCarFragment mMaiShopCarFragment = new WaiMai_ShopCarFragment();
    /**
     * Shared order page: both the three-tab layout and order links in getFragmentForLink return
     * this same instance.
     */
    private WaimaiOrderWithTitleFragment mWaimaiOrderF = WaimaiOrderWithTitleFragment.newInstance(true);
    private Fragment mNewMineFragment = new AggregationMineFragment();

    private Context mContext;

    private OnItemClickListener mListener;
    private SparseArrayCompat<View> mItemViews;
    private View mCurrentView;
    private List<AppFooterBean.ConfigBean.ContentBean> mResetState;
    private AppFooterBean.ConfigBean.ContentBean mCurrentState;
    private String darkColor;
    private String brightColor;
    private List<Fragment> mFragments;
    /**
     * Holds the most recent web page fragment built by getFragmentForLink.
     */
    private Fragment mWebFragment;

    public AppBottomBar(Context context) {
        this(context, null);
    }

    public AppBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mFragments = new ArrayList<>();
        mItemViews = new SparseArrayCompat<>();
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The colors are stored before the tabs are built because dark and bright, which run during
     * building, read them.
     */
    public void setItemList(AppFooterBean.ConfigBean bean) {
        darkColor = bean.getColor_nochecked();
        brightColor = bean.getColor_checked();
        recursionCreateBySize(bean.getContent());
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Appends to mFragments and to the child views without clearing either, so each call adds
     * another set. Three entries map to the home, order and mine pages. Four or more map to home,
     * pages derived from entries 1 and 2, and mine, so any entry past index 3 gets a tab but no
     * fragment. Fewer than three entries give tabs with no fragments.
     */
    private void recursionCreateBySize(List<AppFooterBean.ConfigBean.ContentBean> bean) {
        int size = bean.size();
        mResetState = bean;
        if (size == 3) {
            mFragments.add(mNewHomeFragment);
            mFragments.add(mWaimaiOrderF);
            mFragments.add(mNewMineFragment);
        } else if (size >= 4) {
            mFragments.add(mNewHomeFragment);
            Fragment fragment1 = getFragmentForLink(bean.get(1).getLink(), bean.get(1).getDefaultX());
            // A null result (empty link or a cart default) falls back to the shared cart page; for
            // entry 2 the fallback is the order page.
            mFragments.add(fragment1 == null ? mMaiShopCarFragment : fragment1);
            Fragment fragment2 = getFragmentForLink(bean.get(2).getLink(), bean.get(2).getDefaultX());
            mFragments.add(fragment2 == null ? mWaimaiOrderF : fragment2);
            mFragments.add(mNewMineFragment);
        }

        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_bar, this, false);
            AppFooterBean.ConfigBean.ContentBean style = bean.get(i);
            view.setOnClickListener(v -> {
                // The loop runs only for a click on a tab other than the current one, with a
                // listener present. Keys were put as 0..size-1, so keyAt(j) equals j and
                // bean.get(j) is the matching config.
                if (mListener != null && v != mCurrentView) {
                    int size1 = mItemViews.size();
                    for (int j = 0; j < size1; j++) {
                        int key = mItemViews.keyAt(j);
                        View value = mItemViews.get(key);
                        AppFooterBean.ConfigBean.ContentBean config = bean.get(j);
                        if (v == value) {
                            // If the listener returns true, the tapped tab becomes current; false
                            // leaves the old tab current, and the loop has just dimmed that tab.
                            if (mListener.onClick(value, j, config)) {
                                mCurrentView = value;
                                mCurrentState = config;
                            }
                        } else {
                            dark(value, config);
                        }
                    }
                }
                // Runs on every click and re-highlights the current tab, undoing the dimming above
                // when the listener refused the switch.
                bright(mCurrentView, mCurrentState);
            });
            // The first entry starts highlighted and current, so restoreStated and the click
            // handler have a view to work with before any tap.
            if (i == 0) {
                bright(view, style);
                mCurrentView = view;
                mCurrentState = style;
            } else {
                dark(view, style);
            }
            // Zero width with weight 1 gives every tab an equal share of the bar's width.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            addView(view, lp);
            mItemViews.put(i, view);
        }
    }


    private Fragment getFragmentForLink(String link, String defaultX) {
        // Null tells the caller to use its default page for that slot.
        if (TextUtils.isEmpty(link) || "cart".equals(defaultX)) {
            return null;
        }

        boolean isJump = false;
        // Order links are checked on the raw link, before the .html stripping below.
        if (link.contains("waimai/ucenter/order/index")) {
            return mWaimaiOrderF;
        } else if (link.contains("waimai/micropage/detail") || link.contains("shoppingHome?micropage_id")) {
           isJump = true;
        }

        // 去除掉.html这个后缀
        Pattern patternHtml = Pattern.compile(".html");
        // In this pattern the dot matches any character, so any character followed by html is
        // removed; e.g. "shop/detail/35.html" becomes "shop/detail/35".
        Matcher matcherHtml = patternHtml.matcher(link);
        if (matcherHtml.find()) {
            link = matcherHtml.replaceAll("");
        }
        // Captures trailing digits as a page id; e.g. "waimai/micropage/detail/35" yields "35".
        // The digits are only read for micropage links, and the category check comes first.
        Pattern pattern = Pattern.compile("\\d{1,100}$");
        Matcher matcher = pattern.matcher(link);

        if (link.contains("willing/categories")) {
            AllCateIndexFragment allCateIndexFragment = new AllCateIndexFragment();
            return allCateIndexFragment;
        } else if (isJump && matcher.find()) {
            String id = matcher.group();
            MallFragment mMallFragment = new MallFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageId", id);
            mMallFragment.setArguments(bundle);
            return mMallFragment;
        } else if (link.contains("life/live/pages/index/index")) {
            LivePageFragment livePageFragment = new LivePageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "main");
            livePageFragment.setArguments(bundle);
            return livePageFragment;
        } else {
            // Any other link opens as a web page using the stripped link, including a micropage
            // link that has no trailing number.
            mWebFragment = NewWebFragment.newInstance(link);
            return mWebFragment;
        }
    }

    /**
     * Repaints the current tab as highlighted without touching the others.
     */
    public void restoreStated() {
        bright(mCurrentView, mCurrentState);
    }

    private void dark(View view, AppFooterBean.ConfigBean.ContentBean style) {
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        Glide.with(mContext).asBitmap().load(style.getIcon_nochecked()).into(ivIcon);
        tvLabel.setText(style.getTitle());
        // The config colors are expected as hex digits without '#', so "333333" becomes "#333333".
        // Color.parseColor throws IllegalArgumentException for anything it cannot parse, including
        // a null color, which reads as "#null".
        tvLabel.setTextColor(Color.parseColor("#" + darkColor));
    }

    private void bright(View view, AppFooterBean.ConfigBean.ContentBean style) {
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        Glide.with(mContext).asBitmap().load(style.getIcon_checked()).into(ivIcon);
        tvLabel.setText(style.getTitle());
        tvLabel.setTextColor(Color.parseColor("#" + brightColor));
    }

    /**
     * Returns the highlight to the first child, which is the first tab added by setItemList, and
     * dims the rest using the stored config list; the listener is not notified.
     */
    public void reset() {
        int size = mItemViews.size();
        View viewTarget = getChildAt(0);
        for (int j = 0; j < size; j++) {
            int key = mItemViews.keyAt(j);
            View value = mItemViews.get(key);
            AppFooterBean.ConfigBean.ContentBean config = mResetState.get(j);
            if (value == viewTarget) {
                bright(value, config);
                mCurrentView = value;
                mCurrentState = config;
            } else {
                dark(value, config);
            }
        }
    }

    public interface OnItemClickListener {
        boolean onClick(View view, int position, AppFooterBean.ConfigBean.ContentBean bean);
    }

    /**
     * Returns the live list; its order lines up with the tabs for at most the first four of them.
     */
    public List<Fragment> getFragments() {
        return mFragments;
    }
}
