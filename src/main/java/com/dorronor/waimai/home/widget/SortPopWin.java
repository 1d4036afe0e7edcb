/*
 * Shows a drop-down list of sort options, backed by RvSortAdapter, and forwards each chosen title
 * and filter value to a registered listener. The list is capped at half the screen height when its
 * rows would reach that height. show toggles the window and sizes it to the space below the
 * anchor.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

/**
 * 在首页，拥有排序的功能。
 */
public class SortPopWin extends PopupWindow {
    private OnItemClickListener mListener;
    private Context mContext;
    private RvSortAdapter mSortAdapter;

    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    public SortPopWin(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sort, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());


        mSortAdapter = new RvSortAdapter(context);
        // The adapter is handed this window; the forwarding listener below does not dismiss it.
        mSortAdapter.setPopWin(this);

        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);
        // Without a listener, taps are dropped.
        mSortAdapter.setListener((title, filter) -> {
            if (mListener != null) mListener.onClick(title, filter);
        });
        rlRoot.setOnClickListener(v -> dismiss());
    }

    public void setSortDataList(List<String> dataList) {
        mSortAdapter.setDataList(dataList);
        // Rows are counted at ScreenUtils.dp2px(48) each. If that returns 144 on a 1920-pixel
        // screen, 7 options give 1008 ≥ 960, so rvSort is fixed at 960 pixels; 6 options (864)
        // keep its layout height.
        int height = mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48);
        if (height >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = rvSort.getLayoutParams();
            rvPrimaryListLayoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(rvPrimaryListLayoutParams);
        }
    }

    /**
     * Titles go to the adapter separately from the option values set by setSortDataList.
     */
    public void setSortTitle(List<String> dataList) {
        mSortAdapter.setDataListTitle(dataList);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    /**
     * A second call while the window is showing closes it instead of reopening it.
     */
    public void show(View anchor) {
        if (isShowing())
            dismiss();
        else
            showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
