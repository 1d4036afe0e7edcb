/*
 * Splits a flat list of home categories into pages of two grid rows each and shows every page in a
 * ViewPager as its own RecyclerView grid. setData rebuilds the page lists and stores the text
 * colour, and instantiateItem then creates a HomeCateAdapter per page using the shared column
 * width and colour. Category taps from any page go to the one listener set through
 * setOnCateClickListener. Neither clearData nor setData calls notifyDataSetChanged, so the caller
 * has to refresh the pager itself.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Module3Bean;

import java.util.ArrayList;
import java.util.List;

public class HomeCateVpAdapter extends PagerAdapter {

    private final List<List<Module3Bean.ContentBean>> pageData;
    private final Context context;
    private final LayoutInflater inflater;
    private final int columnCount;
    private final float columnWidth;
    private BaseListener<Module3Bean.ContentBean> listener;
    private String mTextColor;

    public HomeCateVpAdapter(Context context1, int columnCount) {
        context = context1;
        inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        pageData = new ArrayList<>();
        float w = context.getResources().getDisplayMetrics().widthPixels;
        // Each column gets an equal share of the screen width, for example 1080px over 5 columns
        // gives 216px.
        columnWidth = w / columnCount;
    }

    public void clearData() {
        pageData.clear();
    }

    public void setData(Module3Bean data) {
        pageData.clear();
        List<List<Module3Bean.ContentBean>> lists = buildPageData(data.getContent());
        mTextColor = data.getColor();
        pageData.addAll(lists);
    }

    private List<List<Module3Bean.ContentBean>> buildPageData(List<Module3Bean.ContentBean> data) {
        List<List<Module3Bean.ContentBean>> tempPageData = new ArrayList<>();
        // A null or empty list yields no pages, so getCount returns 0.
        if (data == null || data.size() == 0) {
            return tempPageData;
        }

        // A page holds columnCount*2 items. Example: 5 columns and 23 items give 2 full pages plus
        // a remainder of 3, so 3 pages covering [0,10), [10,20) and [20,23).
        int pageCount = data.size() / (columnCount * 2/*分组上限*/);
        int remainder = data.size() % (columnCount * 2/*分组上限*/);
        if (remainder > 0) {
            pageCount++;
        }

        for (int i = 0; i < pageCount; i++) {
            if (i < (pageCount - 1)) {
                // subList returns views that share the source list, so the pages depend on that
                // list staying unchanged.
                List<Module3Bean.ContentBean> list = data.subList(columnCount * 2 * i, (i + 1) * (columnCount * 2));
                tempPageData.add(list);
            } else {
                List<Module3Bean.ContentBean> list = data.subList(columnCount * 2 * i, data.size());
                tempPageData.add(list);
            }
        }

        return tempPageData;
    }

    @Override
    public int getCount() {
        return pageData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page's RecyclerView is itself the key object returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView inflate = (RecyclerView) inflater.inflate(R.layout.vp_item_cate_layout, container, false);
        inflate.setLayoutManager(new GridLayoutManager(context, columnCount));
        inflate.setNestedScrollingEnabled(false);
        // The colour is read when a page is created, so pages built before setData keep the old
        // colour.
        HomeCateAdapter homeCateAdapter = new HomeCateAdapter(context, (int) (columnWidth), mTextColor);
        homeCateAdapter.setOnItemClickListener((itemPosition, itemData) -> {
            if (listener != null) {
                // The listener always gets 0 as the position; only the tapped item's data
                // identifies the category.
                listener.onItemClick(0, itemData);
            }
        });
        homeCateAdapter.addData(pageData.get(position));
        inflate.setAdapter(homeCateAdapter);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, so the container does not keep pages
        // that are out of range.
        container.removeView((View) object);
    }

    public void setOnCateClickListener(BaseListener<Module3Bean.ContentBean> clickListener) {
        listener = clickListener;
    }
}
