/*
 * Shows one list of sub-categories at a time and remembers the highlighted row by its index.
 * setDataList swaps the list and clears the highlight. A tap stores the tapped index through
 * setPosition and rebinds every row, so only that row takes the theme colour. Then it reports the
 * row to the listener.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The right column of a category popup: the sub-categories of the category picked on the left
 * (RvPrimaryListAdapter fills it). A tap highlights the row and reports its title and cate_id.
 */
public class RvSecondaryListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<HomeCategory.CategoryBean> dataList = new ArrayList<>();
    /**
     * Index of the highlighted row; -1 matches no row, so nothing is highlighted.
     */
    private int position = -1;
    private OnItemClickListener listener;

    public RvSecondaryListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<HomeCategory.CategoryBean> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        // An index left over from the old list would highlight an unrelated row of the new one, so
        // it is cleared.
        position = -1;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private. A full rebind is needed because the row highlighted before must also lose
     * its colour.
     */
    void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_universal_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        HomeCategory.CategoryBean item = dataList.get(pos);
        // The item layout's root must itself be a TextView, or this cast throws.
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(context, pos == position ? R.color.themColor : R.color.title_color));
        tvTitle.setOnClickListener(v -> {
            setPosition(pos);
            if (listener != null) {
                listener.onClick(item.getTitle(), item.getCate_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onClick(String title, String cateId);
    }
}
