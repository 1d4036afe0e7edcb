/*
 * Keeps the highlighted index and pushes that category's children into the secondary adapter each
 * time the index changes, so the two columns always move together. setSecondaryListAdapter has to
 * be called before setDataList; otherwise the first category's children never reach the right
 * column until the next selection. setSelectedCateId restores a selection from an id and reaches
 * into the children when needed.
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
 * The left column of a category popup: the top categories. The highlighted one's sub-categories
 * fill the secondary adapter (the first category's when the list is set). A tap on a category
 * with sub-categories shows them; one without is reported to the listener (title, cate_id).
 */
public class RvPrimaryListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<HomeCategory.CategoryBean> dataList = new ArrayList<>();
    /**
     * Stays -1 until setDataList selects the first category.
     */
    private int position = -1;
    private RvSecondaryListAdapter secondaryListAdapter;
    private OnItemClickListener listener;

    public RvPrimaryListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<HomeCategory.CategoryBean> dataList) {
        // A null list becomes empty, which selects -1 and clears the right column.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        select(this.dataList.isEmpty() ? -1 : 0);
    }

    public void setSecondaryListAdapter(RvSecondaryListAdapter secondaryListAdapter) {
        this.secondaryListAdapter = secondaryListAdapter;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the category with this id, or the top category holding a sub-category with this
     * id (which is then highlighted on the right). Returns the category found, or null.
     */
    public HomeCategory.CategoryBean setSelectedCateId(String cateId) {
        for (int i = 0; i < dataList.size(); i++) {
            HomeCategory.CategoryBean item = dataList.get(i);
            // Top categories are checked before their own children, and the first match in list
            // order wins; a null cateId matches nothing.
            if (item.getCate_id() != null && item.getCate_id().equals(cateId)) {
                select(i);
                return item;
            }
            List<HomeCategory.CategoryBean> children = item.getChildrens();
            for (int j = 0; children != null && j < children.size(); j++) {
                if (children.get(j).getCate_id() != null && children.get(j).getCate_id().equals(cateId)) {
                    // select runs first because it gives the secondary adapter this category's
                    // children; setPosition(j) then indexes that new list.
                    select(i);
                    if (secondaryListAdapter != null) {
                        secondaryListAdapter.setPosition(j);
                    }
                    return children.get(j);
                }
            }
        }
        return null;
    }

    private void select(int pos) {
        position = pos;
        notifyDataSetChanged();
        if (secondaryListAdapter != null) {
            // An index of -1 sends null to the secondary adapter; a category without children also
            // sends its null or empty list.
            secondaryListAdapter.setDataList(pos < 0 ? null : dataList.get(pos).getChildrens());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_universal_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        HomeCategory.CategoryBean item = dataList.get(pos);
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(context, pos == position ? R.color.themColor : R.color.title_color));
        tvTitle.setOnClickListener(v -> {
            // A leaf is highlighted too. The listener hears only from a category with a null or
            // empty child list: a leaf titled Drinks reports Drinks and its cate_id, while a
            // parent just opens its children.
            select(pos);
            if ((item.getChildrens() == null || item.getChildrens().isEmpty()) && listener != null) {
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
