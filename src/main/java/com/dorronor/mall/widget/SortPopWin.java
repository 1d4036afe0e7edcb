/*
 * A drop-down PopupWindow that fills the width and lists sort options, reporting a tapped option
 * as a title and filter to one OnItemClickListener. After filling it with setSortDataList and
 * setSortTitle, callers open or close it with show. The overridden showAsDropDown sizes the window
 * to fit between the anchor and the bottom of the display.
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

public class SortPopWin extends PopupWindow {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Context mContext;

    private RvSortAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public SortPopWin(Context context) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sort, null);

        // rvSort and rlRoot are null until this binding, so it must come before the adapter setup
        // below.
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

        mSortAdapter.setListener((title, cate_id) -> {
            // A tap is lost if no listener has been set yet, and the window is not closed by a
            // pick.
            if (mListener != null) {
                mListener.onClick(title, cate_id);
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

        // Caps the list at half the display height once the row estimate, item count × dp2px(48),
        // reaches it. Example: with 144 px rows and a 1920 px display, 7 items (1008 px) fix the
        // list at 960 px, and 6 items (864 px) leave it alone. A later, shorter list keeps the
        // cap.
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
        // Sets the height from the anchor's visible bottom to the display bottom, e.g. 1920 − 400
        // = 1520 px, in place of the MATCH_PARENT height from the constructor.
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
