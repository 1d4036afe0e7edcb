/*
 * Full-width drop-down panel built on PopupWindow, holding three three-column grids of filter
 * chips; each grid is driven by an RvFilterAdapter that gets its titles and data from the caller.
 * Each adapter's selection callback overwrites one of three strings held by the window, and
 * nothing is reported until a button is pressed. Clear empties the strings, resets the adapters
 * and reports the empty values while leaving the panel open. Sure reports the current values and
 * dismisses. Tapping the root layout also dismisses, and show toggles between opening below an
 * anchor and closing.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.home.adapter.RvFilterAdapter;
import com.dorronor.waimai.R;

import java.util.List;

public class FilterPopWin extends PopupWindow {

    @BindView(R.id.rvProductsCate)
    RecyclerView rvProductsCate;
    @BindView(R.id.rvProductType)
    RecyclerView rvProductType;
    @BindView(R.id.rvNeedYuyue)
    RecyclerView rvNeedYuyue;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private RvFilterAdapter mFilterCate;
    private RvFilterAdapter mFilterType;
    private RvFilterAdapter mFilterNeedYuyue;

    private OnItemClickListener mListener;
    /**
     * The three selections start empty, so the listener receives "" for any group the user never
     * picks and for every group after Clear.
     */
    private String mCategory = "";
    private String mType = "";
    private String mYuyue = "";

    public FilterPopWin(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mall_popwin_filter, null);
        // Views must be bound before the RecyclerViews below are used, otherwise those fields are
        // still null.
        ButterKnife.bind(this, view);
        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable, outside-touchable window with a non-null background can be closed by a tap
        // outside it or by the back key.
        setBackgroundDrawable(new ColorDrawable());

        mFilterCate = new RvFilterAdapter(context);
        mFilterType = new RvFilterAdapter(context, false);
        mFilterNeedYuyue = new RvFilterAdapter(context, false);

        rvProductsCate.setAdapter(mFilterCate);
        rvProductsCate.setLayoutManager(new GridLayoutManager(context, 3));

        rvProductType.setAdapter(mFilterType);
        rvProductType.setLayoutManager(new GridLayoutManager(context, 3));

        rvNeedYuyue.setAdapter(mFilterNeedYuyue);
        rvNeedYuyue.setLayoutManager(new GridLayoutManager(context, 3));

        // Each callback only stores the latest choice, so a later pick in the same group replaces
        // the earlier one.
        mFilterCate.setListener(filter -> {
            mCategory = filter;
        });

        mFilterType.setListener(filter -> {
            mType = filter;
        });

        mFilterNeedYuyue.setListener(filter -> {
            mYuyue = filter;
        });

        //点击背景收回
        rlRoot.setOnClickListener(view12 -> dismiss());
    }

    public void setFilterCateTitle(List<String> titles) {
        mFilterCate.setTitle(titles);
    }

    public void setFilterCateData(List<String> data) {
        mFilterCate.setData(data);
    }

    public void setFilterTypeTitle(List<String> titles) {

        mFilterType.setTitle(titles);
    }

    public void setFilterTypeData(List<String> data) {
        mFilterType.setData(data);
    }

    public void setFilterYuyueTitle(List<String> titles) {
        mFilterNeedYuyue.setTitle(titles);
    }

    public void setFilterYuyueData(List<String> data) {
        mFilterNeedYuyue.setData(data);
    }

    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                //清空选项
                mCategory = "";
                mType = "";
                mYuyue = "";
                mFilterCate.setPosition(-1);
                mFilterType.setPosition(-1);
                mFilterNeedYuyue.setPosition(-1);
                // Unlike Sure, Clear does not dismiss, so the user can pick again after the
                // listener has received three empty strings.
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(mCategory, mType, mYuyue);
                }

                dismiss();
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // The height is the screen height minus the anchor's on-screen bottom edge, so the window
        // fills exactly the space below the anchor. With a 1920 px screen and an anchor ending at
        // 400 px, the window becomes 1520 px tall, replacing the MATCH_PARENT set in the
        // constructor.
        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
        setHeight(h);
        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        // Calling show twice in a row closes the panel on the second call.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String category, String type, String yuyue);
    }
}
