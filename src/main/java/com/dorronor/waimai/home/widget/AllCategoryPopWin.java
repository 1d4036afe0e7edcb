/*
 * Shows a full-width drop-down popup with two lists of HomeCategory entries, a primary list and a
 * secondary list, and reports the title and category id of whichever row is tapped. The
 * constructor inflates the layout and binds the views. It routes both adapters through one
 * forwarding listener and hands the secondary adapter to the primary one. Callers load rows with
 * setPrimaryDataList, register a listener with setListener, and toggle the window with show, which
 * sizes it to the space below the anchor.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvPrimaryListAdapter;
import com.dorronor.waimai.home.adapter.RvSecondaryListAdapter;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

public class AllCategoryPopWin extends PopupWindow {
    private OnItemClickListener mListener;
    private Context mContext;

    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;

    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    public AllCategoryPopWin(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_secondary_list, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a non-null background for outside touches and the back key to close it
        // on older platform versions; this ColorDrawable is transparent.
        setBackgroundDrawable(new ColorDrawable());

        mPrimaryListAdapter = new RvPrimaryListAdapter(context);
        // A tap forwards and dismisses only when a listener is set; with none registered, the
        // popup stays open.
        mPrimaryListAdapter.setListener((title, cateId) -> {
            if (mListener != null) {
                mListener.onClick(title, cateId);
                dismiss();
            }
        });
        mSecondaryListAdapter = new RvSecondaryListAdapter(context);
        mSecondaryListAdapter.setListener((title, cateId) -> {
            if (mListener != null) {
                mListener.onClick(title, cateId);
                dismiss();
            }
        });
        mRvPrimaryList.setAdapter(mPrimaryListAdapter);
        mRvSecondaryList.setAdapter(mSecondaryListAdapter);
        // The primary adapter receives the secondary adapter; this window never fills the
        // secondary list itself.
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);

        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));

        llRoot.setOnClickListener(v -> dismiss());
    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);
        // Estimates the list height as item count times ScreenUtils.dp2px(44) and caps both lists
        // at half the screen height once the estimate reaches it. For example, with dp2px
        // returning 132 on a 1920-pixel screen, 8 items give 1056 ≥ 960, so both lists become 960
        // pixels tall. With 7 items (924), the layout heights are left as they are. A later,
        // shorter list does not undo an earlier cap.
        int height = mPrimaryListAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 44);
        if (height >= ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = mRvPrimaryList.getLayoutParams();
            rvPrimaryListLayoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvPrimaryList.setLayoutParams(rvPrimaryListLayoutParams);
            ViewGroup.LayoutParams rvSecondaryListLayoutParams = mRvSecondaryList.getLayoutParams();
            rvSecondaryListLayoutParams.height = ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvSecondaryList.setLayoutParams(rvSecondaryListLayoutParams);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void showAsDropDown(View anchor) {

        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Replaces the MATCH_PARENT height with the distance from the anchor's bottom edge to the
        // bottom of the display; e.g. a 1920-pixel display with the anchor ending at 400 gives
        // 1520.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    /**
     * A second call while the window is showing dismisses it instead of reopening it.
     */
    public void show(View anchor) {
        if (isShowing())
            dismiss();
        else
            showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        void onClick(String title, String cateId);
    }
}
