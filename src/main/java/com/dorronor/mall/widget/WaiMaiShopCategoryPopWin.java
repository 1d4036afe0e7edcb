/*
 * A drop-down popup that shows a two-level category list in two RecyclerViews; the primary adapter
 * is given the secondary adapter so it can drive it. Choosing an item in either list dismisses the
 * popup, then passes the title and category id to the optional listener. A tap on the root layout
 * also dismisses the popup. setPrimaryDataList caps both lists at half the screen height when the
 * primary rows would reach it.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvPrimaryListAdapter;
import com.dorronor.waimai.home.adapter.RvSecondaryListAdapter;
import com.dorronor.waimai.model.HomeCategory;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

/**
 * 外卖商铺分类
 */
public class WaiMaiShopCategoryPopWin extends PartShadowPopupView {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;

    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;
    private Context mContext;
    private OnItemClickListener mListener;


    public WaiMaiShopCategoryPopWin(Context context) {
        super(context);
        this.mContext = context;
        // The bound fields are used right after this call, so the views from getImplLayoutId must
        // already be in place when the constructor runs.
        ButterKnife.bind(this);
        mPrimaryListAdapter = new RvPrimaryListAdapter(context);
        // The popup is dismissed before the listener is called, and the listener is called only if
        // one was set.
        mPrimaryListAdapter.setListener((title, cateId) -> {
            dismiss();
            if (this.mListener != null) {
                mListener.onClick(title, cateId);
            }
        });
        mSecondaryListAdapter = new RvSecondaryListAdapter(context);
        mSecondaryListAdapter.setListener((title, cateId) -> {
            dismiss();
            if (this.mListener != null) {
                mListener.onClick(title, cateId);
            }
        });
        mRvPrimaryList.setAdapter(mPrimaryListAdapter);
        mRvSecondaryList.setAdapter(mSecondaryListAdapter);
        // Links the two lists: the primary adapter holds a reference to the secondary adapter.
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);
        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));
        // Tapping the root area outside the lists closes the popup without reporting anything.
        llRoot.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_secondary_list;
    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);
        // Each primary row counts as 44dp. Example: 20 rows at density 3 give 2640px; on a 2400px
        // screen that reaches the 1200px half, so both lists are capped.
        int height = mPrimaryListAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 44);
        if (height >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = mRvPrimaryList.getLayoutParams();
            // Both lists get the same height, half the display-metrics height. When the rows stay
            // under the limit, the heights are left as they are and are never restored.
            rvPrimaryListLayoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            mRvPrimaryList.setLayoutParams(rvPrimaryListLayoutParams);
            ViewGroup.LayoutParams rvSecondaryListLayoutParams = mRvSecondaryList.getLayoutParams();
            rvSecondaryListLayoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            mRvSecondaryList.setLayoutParams(rvSecondaryListLayoutParams);
        }
    }

    public HomeCategory.CategoryBean setSelectedCateId(String mCateId) {
        if (mPrimaryListAdapter == null) {
            return null;
        }
        // Returns whatever bean the primary adapter's lookup gives for this id.
        return mPrimaryListAdapter.setSelectedCateId(mCateId);
    }

    /**
     * Receives the title and category id of the chosen item from either list.
     */
    public interface OnItemClickListener {
        void onClick(String title, String cateId);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
