/*
 * Splits the home category list into pager pages and shows each page as a grid of category cells.
 * setData cuts the list into pages of columnCount times two items and stores the two font colors.
 * instantiateItem then builds a grid RecyclerView for one page, with a new MallCateAdapter whose
 * cells are one screen column wide. With type six, every item goes on a single page.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页分类
 */
public class MallCateVpAdapter extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int columnCount;
    private final List<List<HpCategoryBean.ContentBean>> pageData;
    /**
     * Screen width divided by the column count; for example, 1080 px over 5 columns gives 216 px
     * per cell, which is cast to int for each cell adapter.
     */
    private final float columnWidth;
    private BaseListener<HpCategoryBean.ContentBean> listener;
    private String mTextColor = "000000";
    private String mType;
    private String mTextColor2 = "666666";

    public MallCateVpAdapter(Context context, int columnCount, String type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        this.pageData = new ArrayList<>();

        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / columnCount;

        mType = type;
    }

    /**
     * Neither this nor setData notifies the pager, so callers must call notifyDataSetChanged
     * before getCount is read again.
     */
    public void clearData() {
        pageData.clear();
    }

    public void setData(HpCategoryBean data) {
        pageData.clear();
        List<List<HpCategoryBean.ContentBean>> lists = buildPageData(data.getContent());
        // The font colors replace the defaults even when the bean gives null or empty, in which
        // case the cell adapter skips that color pass. Pages already created keep the colors they
        // were built with.
        mTextColor = data.getFont_color();
        mTextColor2 = data.getFont_color_two();

        pageData.addAll(lists);

    }

    private List<List<HpCategoryBean.ContentBean>> buildPageData(List<HpCategoryBean.ContentBean> data) {
        List<List<HpCategoryBean.ContentBean>> tempPageData = new ArrayList<>();
        if (data == null || data.size() == 0) return tempPageData;

        List<HpCategoryBean.ContentBean> list;
        // With 5 columns and 23 items, 23 / 10 gives 2 and 23 % 10 leaves 3, so pageNum becomes 3:
        // items 0 to 9, 10 to 19, and 20 to 22. An exact multiple such as 20 gives 2 pages and no
        // remainder.
        int pageNum = data.size() / (columnCount * 2);
        int nuNum = data.size() % (columnCount * 2);

        if ("six".equals(mType)) {
            // Forcing one page with no remainder sends the loop straight to the last-page branch,
            // which takes the whole list.
            pageNum = 1;
            nuNum = 0;
        }

        if (nuNum > 0) pageNum++;//整数分页数+剩余页数
        for (int pageIndex = 0; pageIndex < pageNum; pageIndex++) {
            if (pageIndex < pageNum - 1) {
                // Pages are subList views backed by the bean's list, not copies, so that list must
                // not change size while pages are in use.
                list = data.subList(columnCount * 2 * pageIndex, columnCount * 2 * (pageIndex + 1));
            } else {
                list = data.subList(columnCount * 2 * pageIndex, data.size());
            }
            tempPageData.add(list);
        }
        return tempPageData;
    }

    @Override
    public int getCount() {
        return pageData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a reference comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.vp_item_cate_layout, container, false);

        RecyclerView rvCate = view.findViewById(R.id.rv_cate);
        LinearLayout.LayoutParams rvCateLayoutParams = (LinearLayout.LayoutParams) rvCate.getLayoutParams();
        // A negative left margin of dp_5 pulls the grid left by that amount.
        rvCateLayoutParams.setMargins(-context.getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0, 0);
        rvCate.setLayoutParams(rvCateLayoutParams);
        rvCate.setLayoutManager(new GridLayoutManager(context, columnCount));
        rvCate.setNestedScrollingEnabled(false);

        // Each page gets its own cell adapter, built with the colors and type current at that
        // moment.
        MallCateAdapter homeCateAdapter = new MallCateAdapter(context, (int) columnWidth, mTextColor,mTextColor2, columnCount,mType);
        homeCateAdapter.setOnItemClickListener((itemPosition, itemData) -> {
            if (listener != null) {
                // Reports position 0 instead of the cell's index, so only the item identifies the
                // click.
                listener.onItemClick(0, itemData);
            }
        });
        homeCateAdapter.addData(pageData.get(position));
        rvCate.setAdapter(homeCateAdapter);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes that method's
        // addView.
        container.removeView((View) object);
    }

    public void setOnCateClickListener(BaseListener<HpCategoryBean.ContentBean> listener) {
        this.listener = listener;
    }

}
