/*
 * Builds the "mine" profile page: a login prompt or the member's basic info and wealth figures, a
 * four-column function grid, and a header background that switches between day and night images.
 * On each onResume, Auth.hasLogin decides which sections are visible, and a logged-in resume also
 * fetches the profile into mWealthBean for later clicks. A receiver for the per-minute time-tick
 * broadcast is registered in initView and unregistered in onDestroy, so the background is
 * re-checked every minute while the fragment lives.
 */
package com.dorronor.waimai.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.Utils;
import com.dorronor.shequ.activity.PersonalActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.fragment.WaiMai_BaseFragment;
import com.dorronor.waimai.mine.adapter.RvMineFunctionAdapter;
import com.dorronor.waimai.mine.divider.HorizontalItemDecoration;
import com.dorronor.waimai.mine.widget.CircleImage;
import com.dorronor.waimai.model.MineWealthBean;

import java.util.Calendar;
import java.util.Locale;

/**
 * 我的
 */
@Deprecated
public class MineFragment extends WaiMai_BaseFragment {
    public static final String TAG = MineFragment.class.getSimpleName();
    @BindView(R.id.iv_header)
    CircleImage ivHeader;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.cl_basic_info)
    ConstraintLayout clBasicInfo;
    @BindView(R.id.rv_function)
    RecyclerView rvFunctions;
    @BindView(R.id.tv_login_or_register)
    TextView tvLoginOrRegister;
    @BindView(R.id.tv_login_hint_label)
    TextView tvLoginHintLabel;
    @BindView(R.id.cl_background)
    ConstraintLayout clBackground;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_red_packets)
    TextView tvRedPackets;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.ll_wealth)
    LinearLayout llWealth;
    @BindView(R.id.nsv_list)
    NestedScrollView nsvList;

    RvMineFunctionAdapter mAdapter;
    /**
     * Null until the first profile response arrives. While it is null, the red-packet, coupon and
     * points entries do nothing, and balance passes a null allow_tixian.
     */
    private MineWealthBean mWealthBean;
    /**
     * Registered on the host Context in initView and released in onDestroy; it must stay the same
     * instance so that unregisterReceiver matches the registration.
     */
    private TimeChangedReceiver mChangedReceiver;

    @Override
    protected View initView() {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.fragment_mine, null);
        ButterKnife.bind(this, view);
        // Recycle View 相关
        mAdapter = new RvMineFunctionAdapter(getContext());
        // Four items per row; HorizontalItemDecoration relies on this GridLayoutManager to find
        // row boundaries.
        rvFunctions.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFunctions.setAdapter(mAdapter);
        rvFunctions.addItemDecoration(new HorizontalItemDecoration());
        loadFunctions();
        // Called once here so the background is right before the first tick arrives, which can be
        // up to a minute later.
        changeBackground();
        registerBroadcast();
        return view;
    }

    private void registerBroadcast() {
        mChangedReceiver = new TimeChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered once per minute, and only to receivers registered in code.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(mChangedReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login screen switches the page to the
        // logged-in layout and fetches fresh figures.
        if (Auth.hasLogin()) {
            hideLogin();
            showBasicInfo();
            requestProfileInfo();
        } else {
            showLogin();
            hideBasicInfo();
        }
    }

    @OnClick({R.id.tv_login_or_register, R.id.cl_basic_info, R.id.ll_balance, R.id.ll_red_packets, R.id.ll_coupon, R.id.ll_integral})
    public void onClick(View view) {
        // One intent object is reused by whichever branch launches an activity; branches that only
        // call goLogin or break leave it unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_login_or_register:
                goLogin();
                break;
            case R.id.cl_basic_info:
                if (Auth.hasLogin()) {
                    intent.setClass(getContext(), PersonalActivity.class);
                    startActivity(intent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_balance:
                if (Auth.hasLogin()) {
                    intent.setClass(getContext(), WaimaiBalanceActivity.class);
                    // Balance opens even before the profile loads, in which case allow_tixian is
                    // passed as null.
                    intent.putExtra("allow_tixian", mWealthBean != null ? mWealthBean.getAllow_tixian() : null);
                    startActivity(intent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_red_packets:
                if (Auth.hasLogin()) {
                    // This break leaves the switch, so a tap before the profile has loaded is
                    // ignored without feedback.
                    if (mWealthBean == null) break;
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, mWealthBean.getHongbao_url());
                    startActivity(intent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_coupon:
                if (Auth.hasLogin()) {
                    if (mWealthBean == null) break;
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, mWealthBean.getCoupon_url());
                    startActivity(intent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_integral:
                if (Auth.hasLogin()) {
                    if (mWealthBean == null) break;
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, mWealthBean.getJifen_url());
                    startActivity(intent);
                } else {
                    goLogin();
                }
                break;
        }
    }

    private void goLogin() {
        // Every tap made while logged out is routed through here to the login screen.
        startActivity(Utils.getLoginIntent(getContext()));
    }

    private void hideBasicInfo() {
        clBasicInfo.setVisibility(View.GONE);
        llWealth.setVisibility(View.GONE);
    }

    private void showBasicInfo() {
        clBasicInfo.setVisibility(View.VISIBLE);
        llWealth.setVisibility(View.VISIBLE);
    }

    private void hideLogin() {
        tvLoginHintLabel.setVisibility(View.GONE);
        tvLoginOrRegister.setVisibility(View.GONE);
    }

    private void showLogin() {
        tvLoginHintLabel.setVisibility(View.VISIBLE);
        tvLoginOrRegister.setVisibility(View.VISIBLE);
    }

    /**
     * Posts an empty body to the member info endpoint. On success it stores the response data and
     * fills in the avatar, nickname, phone and four wealth figures. The three nested small tags
     * shrink only the unit character: a money value of 12.5 renders as a full-size 12.5 followed
     * by a much smaller 元.
     */
    private void requestProfileInfo() {
        HttpUtils.postUrlWithBaseResponse(getContext(), "client/member/info", "", false,
                new OnRequestSuccess<BaseResponse<MineWealthBean>>() {
                    @Override
                    public void onSuccess(String result, BaseResponse<MineWealthBean> data) {
                        super.onSuccess(result, data);
                        mWealthBean = data.getData();
                        // Glide loads the avatar URL as a bitmap into the circular header view.
                        Glide.with(getContext()).asBitmap().load(mWealthBean.getFace()).into(ivHeader);
                        tvNickname.setText(mWealthBean.getNickname());
                        tvPhone.setText(mWealthBean.getMobile());
                        String money = String.format("%s<small><small><small>元</small></small></small>", mWealthBean.getMoney());
                        tvBalance.setText(Html.fromHtml(money));
                        String hongbao = String.format("%s<small><small><small>个</small></small></small>", mWealthBean.getHongbao_count());
                        tvRedPackets.setText(Html.fromHtml(hongbao));
                        String coupon = String.format("%s<small><small><small>张</small></small></small>", mWealthBean.getCoupon_count());
                        tvCoupon.setText(Html.fromHtml(coupon));
                        String jifen = String.format("%s<small><small><small>个</small></small></small>", mWealthBean.getJifen());
                        tvIntegral.setText(Html.fromHtml(jifen));
                    }
                });
    }

    private void loadFunctions() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast; a receiver left registered on the Context would outlive
        // the fragment.
        getContext().unregisterReceiver(mChangedReceiver);
    }

    private void changeBackground() {
        // Calendar.HOUR is the 12-hour field (0 to 11), so the AM_PM field is needed to tell
        // morning from evening.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int hour = cal.get(Calendar.HOUR);
        int dayOrNight = cal.get(Calendar.AM_PM);
        // 7:00 到 18:59 为白天
        boolean isDay = (dayOrNight == Calendar.AM && hour >= 7)
                || (dayOrNight == Calendar.PM && hour < 7);
        if (isDay) {
            clBackground.setBackgroundResource(R.mipmap.bg_sun);
        } else {
            clBackground.setBackgroundResource(R.mipmap.bg_night);
        }
    }

    /**
     * An inner, non-static class, so it can call changeBackground on the enclosing fragment.
     */
    class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the literal action string, which equals the Intent.ACTION_TIME_TICK
            // used in the filter.
            if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
                Log.e("onReceive", "time has changed");
                changeBackground();
            }
        }
    }
}
