/*
 * Drop-down PopupWindow that lists shop categories in a single vertical RecyclerView driven by
 * RvMallShopCategoryAdapter. Item clicks reach the caller as a title and a filter string through
 * the adapter's callback, which forwards them only when a listener is set. Setting the data can
 * cap the list at half the screen height, and showAsDropDown sizes the window to the space below
 * its anchor.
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

import com.dorronor.mall.adapter.RvMallShopCategoryAdapter;
import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

public class MallShopCategoryPopWin extends PopupWindow {

    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Context mContext;
    private RvMallShopCategoryAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public MallShopCategoryPopWin(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_sort, null);
        ButterKnife.bind(this, view);
        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mSortAdapter = new RvMallShopCategoryAdapter(context);
        mSortAdapter.setPopWin(this);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);

        mSortAdapter.setListener((title, filter) -> {
            if (mListener != null) {
                mListener.onClick(title, filter);
            }
        });
        rlRoot.setOnClickListener(view12 -> dismiss());
    }

    public void setCategoryDataList(List<MallShopCategoryBean.ItemsBean> dataList) {
        mSortAdapter.setDataList(dataList);
        // The height is estimated at 48 dp per row. For example, 20 rows at 3x density give 20 ×
        // 144 = 2880 px, which reaches half of a 1920 px screen (960), so the list is fixed at 960
        // px and scrolls.
        int totalHeight = mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48);
        // The cap is only ever applied, never removed, so a later shorter list keeps the
        // half-screen height set by an earlier long one.
        if (totalHeight >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {// 如果列表高度超过屏幕的一半，固定为屏幕的一半
            // 重新设计一下高度
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = rvSort.getLayoutParams();
            rvPrimaryListLayoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            rvSort.setLayoutParams(rvPrimaryListLayoutParams);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // The window height becomes the screen height minus the anchor's bottom edge, replacing
        // MATCH_PARENT, so the window starts below the anchor and ends at the bottom of the
        // screen.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
