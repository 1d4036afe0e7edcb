/*
 * Shows categories as single TextView rows and remembers one selected position, drawn in the theme
 * colour while the others use the title colour. A tap records the row, rebinds every row to move
 * the highlight, then notifies the listener and closes the popup, each only if it was set. The
 * listener and popup can be set in any order before a tap.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.mall.model.MallShopCategoryBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the mall shop category popup: a tap highlights the category, reports its title and
 * cate_id to the listener and closes the popup given with setPopWin.
 */
public class RvMallShopCategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Starts empty, so nothing shows before setDataList. setDataList keeps the list it is given,
     * not a copy.
     */
    private List<MallShopCategoryBean.ItemsBean> dataList = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted before the first tap.
     */
    private int position = -1;
    private PopupWindow popWin;
    private OnItemClickListener listener;

    public RvMallShopCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<MallShopCategoryBean.ItemsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setPopWin(PopupWindow popWin) {
        this.popWin = popWin;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_universal_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        MallShopCategoryBean.ItemsBean item = dataList.get(pos);
        // The row's root view is the label itself, so the item layout's root must be a TextView.
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(item.title);
        tvTitle.setTextColor(ContextCompat.getColor(context, pos == position ? R.color.themColor : R.color.title_color));
        tvTitle.setOnClickListener(v -> {
            // pos is the position captured at bind time. notifyDataSetChanged rebinds every row,
            // so the previous highlight goes back to the title colour.
            position = pos;
            notifyDataSetChanged();
            if (listener != null) {
                // cate_id is what the listener receives as its filter argument.
                listener.onClick(item.title, item.cate_id);
            }
            if (popWin != null) {
                popWin.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
