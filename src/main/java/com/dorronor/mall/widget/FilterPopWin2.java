/*
 * Three-group filter panel built on XPopup's PartShadowPopupView, which supplies its layout
 * through getImplLayoutId and binds views on the popup itself. The category group stays hidden
 * until setIsShowCate(true) is called. setSelectedCate can preselect a category so that it is
 * reported even if the user never taps it. Each adapter callback overwrites one stored string.
 * Clear resets the selections and reports them without closing, while Sure reports and then
 * dismisses.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.home.adapter.RvFilterAdapter;
import com.dorronor.waimai.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class FilterPopWin2 extends PartShadowPopupView {
    @BindView(R.id.rvProductsCate)
    RecyclerView rvProductsCate;
    @BindView(R.id.rvProductType)
    RecyclerView rvProductType;
    @BindView(R.id.rvNeedYuyue)
    RecyclerView rvNeedYuyue;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tvProductsCate)
    TextView tvProductsCate;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private RvFilterAdapter mFilterCate;
    private RvFilterAdapter mFilterType;
    private RvFilterAdapter mFilterNeedYuyue;
    /**
     * Field initializers run before the constructor body, so this false value is what hides the
     * category group at construction.
     */
    private boolean isShowCate = false;

    private OnItemClickListener mListener;
    private String mCategory = "";
    private String mType = "";
    private String mYuyue = "";

    public FilterPopWin2(Context context) {
        super(context);
        // bind(this) needs no separate view because the popup itself holds the layout. The bound
        // views must already be present, since every field below is used right away.
        ButterKnife.bind(this);

        mFilterCate = new RvFilterAdapter(context);
        mFilterType = new RvFilterAdapter(context, false);
        mFilterNeedYuyue = new RvFilterAdapter(context, false);

        //商品分类
        rvProductsCate.setAdapter(mFilterCate);
        rvProductsCate.setLayoutManager(new GridLayoutManager(context, 3));
        //商品属性
        rvProductType.setAdapter(mFilterType);
        rvProductType.setLayoutManager(new GridLayoutManager(context, 3));
        //需要预约
        rvNeedYuyue.setAdapter(mFilterNeedYuyue);
        rvNeedYuyue.setLayoutManager(new GridLayoutManager(context, 3));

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

        //默认是否展示分类
        rvProductsCate.setVisibility(isShowCate ? VISIBLE : GONE);
        tvProductsCate.setVisibility(isShowCate ? VISIBLE : GONE);
    }

    public void setIsShowCate(boolean isShowCate) {
        this.isShowCate = isShowCate;
        // The list and its title are toggled together, so the heading never shows above a hidden
        // grid.
        rvProductsCate.setVisibility(isShowCate ? VISIBLE : GONE);
        tvProductsCate.setVisibility(isShowCate ? VISIBLE : GONE);
        Log.d("jyw", "FilterPopWin2: 是否展示分类 == " + isShowCate);
    }

    public void setFilterCateTitle(List<String> titles) {
        mFilterCate.setTitle(titles);
    }

    public void setFilterCateData(List<String> data) {
        mFilterCate.setData(data);
    }

    //设置选中的分类
    public void setSelectedCate(String categoryId) {
        // Storing the ID here makes Sure report this category without a tap. The adapter receives
        // the same ID, and notifyDataSetChanged redraws the grid.
        this.mCategory = categoryId;
        mFilterCate.setSelectCate(categoryId);
        mFilterCate.notifyDataSetChanged();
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


    @Override
    protected int getImplLayoutId() {
        // FilterPopWin inflates this same layout, so both classes bind the same view IDs.
        return R.layout.mall_popwin_filter;
    }

    @OnClick({R.id.tv_clear, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                //清空选项
                mCategory = "";
                mType = "";
                mYuyue = "";
                // Clearing after setSelectedCate also drops the preselected category, and the
                // listener gets three empty strings while the popup stays open.
                mFilterCate.setPosition(-1);
                mFilterType.setPosition(-1);
                mFilterNeedYuyue.setPosition(-1);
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


    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String category, String type, String yuyue);
    }
}
