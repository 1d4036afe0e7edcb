/*
 * Subclasses supply a layout per view type and bind rows in onBindViewHolder, reading items from
 * data and calling the stored listeners. addData and clearData change the list and redraw every
 * row, so paging appends with addData and a reload calls clearData first.
 */
package com.dorronor.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.listener.ItemEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items in {@link #data}, inflates the layout that
 * {@link #getLayoutResourceId(int)} names for each view type into a {@link BaseViewHolder}, and
 * keeps the item listeners the subclasses call.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Public and mutable; changes made to it directly appear only after a notify call.
     */
    public List<T> data = new ArrayList<>();
    protected BaseListener<T> listener;
    protected ItemEventListener<T> eventListener;
    protected OnActionListener<T> actionListener;

    public BaseRvAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutResourceId(int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always builds a plain BaseViewHolder; the row is inflated against parent for its layout
        // params but not attached, because RecyclerView attaches rows itself.
        return new BaseViewHolder(inflater.inflate(getLayoutResourceId(viewType), parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<? extends T> list) {
        // notifyDataSetChanged redraws all rows, not only the added ones.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseListener<T> listener) {
        this.listener = listener;
    }

    public void setOnItemEventListener(ItemEventListener<T> eventListener) {
        this.eventListener = eventListener;
    }

    /** A button of an item was tapped: the item and the button's key. */
    public interface OnActionListener<T> {
        void onAction(T item, String action);
    }
}
