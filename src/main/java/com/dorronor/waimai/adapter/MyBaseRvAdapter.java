/*
 * Base RecyclerView adapter that owns a list of items, inflates each row from the layout id a
 * subclass supplies, and hands each bound item to the subclass's bandData. onBindViewHolder also
 * wires the whole row to an optional OnActionListener, passing the item and its bind-time
 * position. The setters copy items into the adapter's own list and refresh it, except addData,
 * which leaves refreshing to the caller.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * Created empty in the constructor and never replaced here, so the null checks below only
     * matter for subclasses that reassign it.
     */
    protected List<T> data;
    protected LayoutInflater mInflater;

    private OnActionListener<T> onActionListener;

    public MyBaseRvAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    /**
     * 增加数据
     *
     * @param list
     */
    public void addData(List<T> list) {
        if (data == null) {
            return;
        }
        data.addAll(list);
    }

    /**
     * 新加item
     *
     * @param t
     */
    public void addItemData(T t) {
        if (data == null) {
            return;
        }
        data.add(t);
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<T> list) {
        if (data == null) {
            return;
        }
        // Copies elements into the existing list, so later changes to the caller's list do not
        // reach the adapter.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutResourceId(viewType);
        View view = mInflater.inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // With an empty list nothing is bound; the guard does not check that position is in range.
        int size = data.size();
        if (size > 0) {
            final T itemData = data.get(position);
            // The listener is set again on each bind, replacing the one left by the previous item
            // in a recycled row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onItemClicked(itemData, position);
                    }
                }
            });
            bandData(holder, itemData, position);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public abstract int getLayoutResourceId(int viewType);

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    public abstract void bandData(BaseViewHolder holder, T item, int position);

    public interface OnActionListener<T> {
        void onItemClicked(T item, int position);
    }

    public void setOnActionListener(OnActionListener<T> listener) {
        this.onActionListener = listener;
    }
}
