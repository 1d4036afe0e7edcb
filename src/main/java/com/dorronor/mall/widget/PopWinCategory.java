/*
 * A full-screen drop-down PopupWindow with a primary and a secondary category list, each driven by
 * its own adapter. A click in either list is forwarded as a title and an id to one
 * OnItemClickListener, and the window then closes. Callers feed the primary list with
 * setPrimaryDataList and open or close the window with show. showAsDropDown stretches the window
 * from below the anchor to the bottom of the display.
 */
package com.dorronor.mall.widget;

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

import java.util.List;

public class PopWinCategory extends PopupWindow {
    @BindView(R.id.rv_primary_list)
    RecyclerView mRvPrimaryList;
    @BindView(R.id.rv_secondary_list)
    RecyclerView mRvSecondaryList;
    private RvPrimaryListAdapter mPrimaryListAdapter;
    private RvSecondaryListAdapter mSecondaryListAdapter;
    private Context mContext;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private OnItemClickListener mListener;


    public PopWinCategory(Context context) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popwin_secondary_list, null);

        // Must run before any use of the two bound RecyclerViews or llRoot, which are null until
        // then.
        ButterKnife.bind(this, view);

        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());

        mPrimaryListAdapter = new RvPrimaryListAdapter(context);
        mPrimaryListAdapter.setListener((title, cateId) -> {
            // With no listener set, a tap neither reports nor dismisses, so the window stays open.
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

        // This class never fills the secondary list itself; it only passes that adapter to the
        // primary one.
        mPrimaryListAdapter.setSecondaryListAdapter(mSecondaryListAdapter);

        mRvPrimaryList.setLayoutManager(new LinearLayoutManager(context));
        mRvSecondaryList.setLayoutManager(new LinearLayoutManager(context));

        // A tap on llRoot closes the window without reporting any selection.
        llRoot.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setPrimaryDataList(List<HomeCategory.CategoryBean> dataList) {
        mPrimaryListAdapter.setDataList(dataList);

        //控制高度
        int allHeight = mPrimaryListAdapter.getItemCount() * com.dorronor.waimai.utils.ScreenUtils.dp2px(mContext, 44);

        // Uses dp2px(44) as the row estimate for the primary list. Once that total reaches half
        // the display height, both lists are fixed at half, so the secondary list's height follows
        // the primary count, not its own. Example: 132 px rows on a 1920 px display are capped
        // from 8 rows on (1056 ≥ 960).
        if (allHeight >= com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2) {
            ViewGroup.LayoutParams rvPrimaryListLayoutParams = mRvPrimaryList.getLayoutParams();
            rvPrimaryListLayoutParams.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvPrimaryList.setLayoutParams(rvPrimaryListLayoutParams);

            ViewGroup.LayoutParams rvSecondaryListLayoutParams= mRvSecondaryList.getLayoutParams();
            rvSecondaryListLayoutParams.height = com.dorronor.waimai.utils.ScreenUtils.getScreenSize(mContext).heightPixels / 2;
            mRvSecondaryList.setLayoutParams(rvSecondaryListLayoutParams);

        }

    }


    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Replaces the constructor's MATCH_PARENT height with the space from the anchor's visible
        // bottom to the display bottom, for example 1920 − 400 = 1520 px.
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
        void onClick(String title, String cateId);
    }
}
