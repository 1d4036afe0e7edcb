/*
 * Shop-category list built on XPopup's PartShadowPopupView, with the layout named by
 * getImplLayoutId and views bound on the popup itself. Clicks forward a title and filter string to
 * the listener when one is set, and tapping the root layout dismisses the popup.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.mall.adapter.RvMallShopCategoryAdapter;
import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class MallShopCategoryPopWin2 extends PartShadowPopupView {


    @BindView(R.id.rv_sort)
    RecyclerView rvSort;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    private Context mContext;
    private RvMallShopCategoryAdapter mSortAdapter;
    private OnItemClickListener mListener;

    public MallShopCategoryPopWin2(Context context) {
        super(context);
        mContext = context;
        ButterKnife.bind(this);

        mSortAdapter = new RvMallShopCategoryAdapter(context);
        rvSort.setLayoutManager(new LinearLayoutManager(context));
        rvSort.setAdapter(mSortAdapter);

        // The listener is read at click time, so setListener may be called before or after this
        // wiring.
        mSortAdapter.setListener((title, filter) -> {
            if (mListener != null) {
                mListener.onClick(title, filter);
            }
        });
        rlRoot.setOnClickListener(view12 -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popwin_sort;
    }

    public void setCategoryDataList(List<MallShopCategoryBean.ItemsBean> dataList) {
        mSortAdapter.setDataList(dataList);
        // With 48 dp rows at 2x density (96 px each), 12 rows give 1152 px, which is at least half
        // of a 2000 px screen, so the list is fixed at 1000 px. A shorter list set later does not
        // undo this cap.
        int totalHeight = mSortAdapter.getItemCount() * ScreenUtils.dp2px(mContext, 48);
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

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
