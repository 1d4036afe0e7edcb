/*
 * A filter popup with three three-column grids (delivery, coupons, features) and a WaveView for
 * the price range. Each grid's listener stores the chosen filter string in a field, and the wave
 * view stores min and max as strings. Values reach the listener only on Clear or Sure. Clear
 * resets the fields, the grids and the slider, and reports the reset values while leaving the
 * popup open. Sure reports the current values and then dismisses the popup.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvFilterAdapter;
import com.dorronor.waimai.model.FilterBean;
import com.dorronor.waimai.widget.WaveView;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

/**
 * 外卖商铺筛选
 */
public class WaiMaiShopFilterPopWin extends PartShadowPopupView {

    private static final String TAG = "jyw";
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rv_delivery)
    RecyclerView rvDelivery;
    @BindView(R.id.rv_coupons)
    RecyclerView rvCoupons;
    @BindView(R.id.rv_biz_feature)
    RecyclerView rvBizFeature;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.waveView)
    WaveView mWaveView;

    private RvFilterAdapter mFilterDelivery;
    private RvFilterAdapter mFilterCoupons;
    private RvFilterAdapter mBizFeature;
    /**
     * An empty string in any of these three fields means nothing is chosen in that grid.
     */
    private String mDelivery = "";//配送
    private String mCoupons = "";//优惠权益
    private String mFeatures = "";//特色服务
    private String mMinPrice = "0";
    /**
     * Until the slider moves or Clear is pressed, the max is reported as "120"; after either, a
     * maximum of exactly 120 is reported as an empty string.
     */
    private String mMaxPrice = "120";
    private OnItemClickListener mListener;

    public WaiMaiShopFilterPopWin(Context context) {
        super(context);
        ButterKnife.bind(this);

        mFilterDelivery = new RvFilterAdapter(context, false, "pei_filter");

        mFilterCoupons = new RvFilterAdapter(context, false, "youhui_filter");

        mBizFeature = new RvFilterAdapter(context, false, "feature_filter");

        rvDelivery.setAdapter(mFilterDelivery);
        rvDelivery.setLayoutManager(new GridLayoutManager(context, 3));

        rvCoupons.setAdapter(mFilterCoupons);
        rvCoupons.setLayoutManager(new GridLayoutManager(context, 3));

        rvBizFeature.setAdapter(mBizFeature);
        rvBizFeature.setLayoutManager(new GridLayoutManager(context, 3));

        // Each pick overwrites the previous value, so only the latest choice in a grid is kept.
        mFilterDelivery.setListener(filter -> {
            mDelivery = filter;
        });

        mFilterCoupons.setListener(filter -> {
            mCoupons = filter;
        });

        mBizFeature.setListener(filter -> {
            mFeatures = filter;
        });

        mWaveView.setWaveViewPriceChangeListener(new WaveView.WaveViewPriceChangeListener() {
            @Override
            public void onSelectPriceChanged(int minPrice, int maxPrice) {
                Log.d(TAG, "onSelectPriceChanged: 价格区间已经发生了改变 == " + minPrice + " -- " + maxPrice);
                mMinPrice = minPrice + "";
                // Example: a range of 30..120 stores "30" and "", while 30..90 stores "30" and
                // "90".
                mMaxPrice = maxPrice == 120 ? "" : maxPrice + "";
            }
        });

    }

    /**
     * Redraws all three grids, for example after their titles or data have been replaced.
     */
    public void RefreshAdapter() {
        mFilterDelivery.notifyDataSetChanged();
        mFilterCoupons.notifyDataSetChanged();
        mBizFeature.notifyDataSetChanged();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_filter;
    }

    public void setFilterDeliveryTitle(List<String> titles) {
        // These setters only pass the lists to the adapters; RefreshAdapter must be called to show
        // the new content.
        mFilterDelivery.setTitle(titles);
    }

    public void setFilterDelivery(List<String> data) {
        mFilterDelivery.setData(data);
    }

    public void setFilterCouponsTitle(List<String> titles) {
        mFilterCoupons.setTitle(titles);
    }

    public void setFilterCoupons(List<String> data) {
        mFilterCoupons.setData(data);
    }

    public void setFilterBizFeatureTitle(List<String> titles) {
        mBizFeature.setTitle(titles);
    }

    public void setFilterBizFeature(List<String> data) {
        mBizFeature.setData(data);
    }

    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                mDelivery = "";
                mCoupons = "";
                mFeatures = "";
                mMinPrice = "0";
                mMaxPrice = "";
                // Each adapter is given position -1 when Clear resets the grids.
                mFilterDelivery.setPosition(-1);
                mFilterCoupons.setPosition(-1);
                mBizFeature.setPosition(-1);
                mWaveView.resetInitStatus();
                if (this.mListener != null) {
                    // FilterBean.init runs only when a listener is set, just before the cleared
                    // values are reported.
                    FilterBean.init();
                    mListener.onClick(mDelivery, mCoupons, mFeatures, mMinPrice, mMaxPrice);
                }
                break;
            case R.id.tv_sure:
                if (this.mListener != null) {
                    mListener.onClick(mDelivery, mCoupons, mFeatures, mMinPrice, mMaxPrice);
                }
                // Dismisses the popup whether or not a listener is set.
                dismiss();
                break;
        }
    }

    public interface OnItemClickListener {
        /**
         * Prices are passed as strings; an empty maxPrice is sent for a maximum of exactly 120 or
         * after Clear.
         */
        void onClick(String delivery, String coupons, String features, String minPrice, String maxPrice);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
