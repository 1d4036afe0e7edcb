/*
 * A drop-down popup that lists sort options in a single RecyclerView. Choosing an option sends its
 * title and filter to the optional listener and then dismisses the popup, while a tap on the root
 * layout only dismisses it. setSortDataList caps the list at half the screen height when the rows
 * would reach that height.
 */
package com.dorronor.mall.widget;

import android.content.Context;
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

public class WaiMaiShopSortPopWin extends PartShadowPopupView {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.rv_sort)
    RecyclerView rvSort;

    private Context mContext;
    private RvSortAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public WaiMaiShopSortPopWin(Context context) {
        super(context);
        this.mContext = context;
        ButterKnife.bind(this);
        mSortAdapter = new RvSortAdapter(context);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);
        // Unlike the category popup, this one notifies the listener before dismissing itself.
        mSortAdapter.setListener((title, filter) -> {
            if (this.mListener != null) {
                mListener.onClick(title, filter);
            }
            dismiss();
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
        // Each row counts as 48dp. Example: 25 rows at density 3 give 3600px, which reaches half
        // of a 2400px screen, so the list height is set to 1200px.
        int height = mSortAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 48);
        if (height >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = rvSort.getLayoutParams();
            rvPrimaryListLayoutParams.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            // When the rows stay below the limit, the earlier height is kept and is never
            // restored.
            rvSort.setLayoutParams(rvPrimaryListLayoutParams);
        }
    }

    public void setSortTitle(List<String> dataList) {
        // The titles are passed to the adapter separately from the data list given to
        // setSortDataList.
        mSortAdapter.setDataListTitle(dataList);
    }

    public interface OnItemClickListener {
        /**
         * Receives the title and filter value of the chosen sort option.
         */
        void onClick(String title, String filter);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
