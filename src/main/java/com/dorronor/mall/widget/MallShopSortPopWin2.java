/*
 * Shows the same sort-option list, built on XPopup's PartShadowPopupView instead of a PopupWindow.
 * getImplLayoutId supplies the layout, and the constructor binds the views and routes adapter
 * clicks to mListener. A tap on the root view dismisses the popup.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvSortAdapter;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class MallShopSortPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Context mContext;

    private RvSortAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public MallShopSortPopWin2(Context context) {
        super(context);
        mContext = context;
        // Binds from this view's own hierarchy, so rvSort and rlRoot are null before this call.
        ButterKnife.bind(this);

        mSortAdapter = new RvSortAdapter(context);

        rvSort.setLayoutManager(new LinearLayoutManager(context));

        rvSort.setAdapter(mSortAdapter);

        mSortAdapter.setListener((title, filter) -> {
            // Clicks before setListener is called are ignored, and a pick does not dismiss the
            // popup.
            if (mListener != null) {
                mListener.onClick(title, filter);
            }
        });

        rlRoot.setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_sort;
    }

    public void setSortDataList(List<String> dataList) {
        mSortAdapter.setDataList(dataList);

        //控制高度
        int allHeight = mSortAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 48);

        // With dp2px(48) as the row estimate, the list is fixed at half the display height once
        // the rows would reach it. For example, 144 px rows on a 1920 px display are capped at 960
        // px from 7 rows on, and the cap is not undone for a shorter list.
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

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
