/*
 * Shows up to four quick-filter entries as selectable text rows, reading and writing selection
 * through FilterBean rather than local state. A tap records the entry's key and value with
 * FilterBean.addSelector. It then redraws all rows so each takes its selected state from
 * FilterBean again, and finally tells the click listener. setData replaces the entries only when
 * it is given a non-empty list.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.mall.model.HpShopBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class MyThreeMenuAdapter extends BaseRvAdapter<HpShopBean.QuickFilterBean.ContentBean> {
    public OnItemClickListener onItemClickListener;
    private static final String TAG = "jyw";
    private List<String> allSelector = new ArrayList<>();
    private Context mContext;

    public MyThreeMenuAdapter(Context context) {
        super(context);
        this.mContext = context;
        //清空
        allSelector.clear();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.threemenu_item_view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder: 三级菜单适配器绑定数据...");
        // The row layout's root must be a TextView, because the item view itself is cast and used
        // as the label.
        final TextView tvMenu = (TextView) holder.itemView;
        final HpShopBean.QuickFilterBean.ContentBean cateBean = data.get(position);
        tvMenu.setText(cateBean.getTitle());


        // Selection is read from FilterBean on each bind, so a redraw after any change shows the
        // current choice.
        if (FilterBean.isSelected(cateBean.getKey(), cateBean.getVal())) {
            tvMenu.setSelected(true);
        } else {
            tvMenu.setSelected(false);
        }


        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 点击了三级菜单..." + cateBean.getKey());

                if (FilterBean.isSelected(cateBean.getKey(), cateBean.getVal())) {
                    tvMenu.setSelected(false);
                } else {
                    tvMenu.setSelected(false);
                }

                // The visible selected state comes from the redraw that follows, based on what
                // FilterBean holds after addSelector.
                FilterBean.addSelector(cateBean.getKey(), cateBean.getVal());
                notifyDataSetChanged();

                //回调
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(cateBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        //最多显示四个
        if (data.size() > 4) {
            return 4;
        }
        return data.size();
    }

    public interface OnItemClickListener {

        void onItemClicked(HpShopBean.QuickFilterBean.ContentBean contentBean);
    }

    public void setData(List<HpShopBean.QuickFilterBean.ContentBean> menus) {
        // A null or empty list is ignored and the current entries stay. Otherwise the old entries
        // are cleared before the new ones are added.
        if (menus != null && menus.size() > 0) {
            data.clear();
            addData(menus);
            notifyDataSetChanged();
        }


    }

    //设置点击监听器
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
