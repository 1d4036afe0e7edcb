/*
 * Shows a drop-down filter panel with three grids of choices, for delivery, coupons and business
 * features, each backed by its own RvFilterAdapter. Each adapter's listener writes its latest
 * selection into one of three string fields, which start empty and persist between showings. The
 * clear button empties all three selections and reports them at once while the window stays open.
 * The sure button reports the current three and closes the window. show toggles the window and
 * sizes it to the space below the anchor.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvFilterAdapter;

import java.util.List;

/**
 * 在首页，拥有分组的筛选功能。
 */
public class FilterPopWin extends PopupWindow {
    private OnItemClickListener mListener;
    private RvFilterAdapter mFilterDelivery;
    private RvFilterAdapter mFilterCoupons;
    private RvFilterAdapter mBizFeature;
    @BindView(R.id.rv_delivery)
    RecyclerView rvDelivery;
    @BindView(R.id.rv_coupons)
    RecyclerView rvCoupons;
    @BindView(R.id.rv_biz_feature)
    RecyclerView rvBizFeature;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * An empty string means no choice in that group; these are the values reported if the user
     * confirms without picking anything.
     */
    private String mDelivery = "";
    private String mCoupons = "";
    private String mFeatures = "";


    public FilterPopWin(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_filter, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        // Each adapter gets its own string key. Apart from that key, the window treats the three
        // alike, except for which field each one's listener updates.
        mFilterDelivery = new RvFilterAdapter(context, false, "pei_filter");
        mFilterCoupons = new RvFilterAdapter(context, false, "youhui_filter");
        mBizFeature = new RvFilterAdapter(context, false, "feature_filter");

        rvDelivery.setAdapter(mFilterDelivery);
        // Each of the three grids lays out its options in three columns.
        rvDelivery.setLayoutManager(new GridLayoutManager(context, 3));
        rvCoupons.setAdapter(mFilterCoupons);
        rvCoupons.setLayoutManager(new GridLayoutManager(context, 3));
        rvBizFeature.setAdapter(mBizFeature);
        rvBizFeature.setLayoutManager(new GridLayoutManager(context, 3));

        // Each listener only overwrites its field with the adapter's latest value; nothing is
        // reported until clear or sure is tapped.
        mFilterDelivery.setListener(filter -> mDelivery = filter);
        mFilterCoupons.setListener(filter -> mCoupons = filter);
        mBizFeature.setListener(filter -> mFeatures = filter);

        // Taps on the root layout close the window without notifying the listener, leaving the
        // stored selections in place.
        rlRoot.setOnClickListener(v -> dismiss());
    }

    /**
     * Titles and data for each group pass straight to the matching adapter.
     */
    public void setFilterDeliveryTitle(List<String> titles) {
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
                // Every adapter gets -1 as its position, matching the emptied fields.
                mFilterDelivery.setPosition(-1);
                mFilterCoupons.setPosition(-1);
                mBizFeature.setPosition(-1);
                if (mListener != null) {
                    // Reports the three empty strings right away; unlike sure, this does not
                    // dismiss the window.
                    mListener.onClick(mDelivery, mCoupons, mFeatures);
                }
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mDelivery, mCoupons, mFeatures);
                }
                dismiss();
                break;
        }
    }

    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Uses the same sizing as the other drop-downs: display height minus the anchor's bottom
        // edge, e.g. 1920 − 300 = 1620 pixels.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        if (isShowing())
            dismiss();
        else
            showAsDropDown(anchor);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String deliveryFilter, String couponFilter, String featureFilter);
    }
}
