/*
 * A full-width drop-down PopupWindow that lists sort options in a RecyclerView and passes the
 * tapped option to one OnItemClickListener. Callers fill it with setSortDataList and setSortTitle
 * and register a listener. They then call show with an anchor: show opens or closes the window,
 * and showAsDropDown sizes it to run from under the anchor to the bottom of the display.
 */
package com.dorronor.mall.widget;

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

import java.util.List;

public class MallShopSortPopWin extends PopupWindow {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Context mContext;

    private RvSortAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public MallShopSortPopWin(Context context) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sort, null);

        // Binding has to come before any use of rvSort or rlRoot, because both stay null until
        // this call.
        ButterKnife.bind(this, view);

        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mSortAdapter = new RvSortAdapter(context);
        mSortAdapter.setPopWin(this);

        rvSort.setLayoutManager(new LinearLayoutManager(context));

        rvSort.setAdapter(mSortAdapter);

        mSortAdapter.setListener((title, filter) -> {
            // Taps made before setListener is called are dropped, and picking an option leaves the
            // window open.
            if (mListener != null) {
                mListener.onClick(title, filter);
            }
        });

        rlRoot.setOnClickListener(v -> {
            dismiss();
        });

    }


    public void setSortDataList(List<String> dataList) {
        mSortAdapter.setDataList(dataList);

        //控制高度
        int allHeight = mSortAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 48);

        // Caps the list at half the display height, with dp2px(48) as the row estimate. Example:
        // 144 px rows on a 1920 px display give 7 × 144 = 1008 ≥ 960, so the list is fixed at 960
        // px, while 6 rows (864) keep the layout's height. Nothing here resets the cap for a
        // later, shorter list.
        if (allHeight >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = rvSort.getLayoutParams();
            rvPrimaryListLayoutParams.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(rvPrimaryListLayoutParams);
        }

    }

    public void setSortTitle(List<String> dataList) {
        mSortAdapter.setDataListTitle(dataList);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Replaces the MATCH_PARENT height set in the constructor. On a 1920 px display with the
        // anchor's visible bottom at 400, the window gets 1520 px.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);

    }

    public void show(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
