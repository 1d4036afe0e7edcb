/*
 * Does the RecyclerView work so subclasses supply only a row layout and a binding step. Every row
 * is inflated from the same layout, wrapped in a SuperViewHolder and handed to onBindItemHolder
 * with its position. The row count follows mDataList, which subclasses fill directly.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter in the style of LRecyclerView's ListBaseAdapter: the items are in mDataList, each
 * row is the layout getLayoutId names, and onBindItemHolder fills it.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives. Changes show only after the
     * subclass calls a notify method.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener listener;
    private final LayoutInflater mInflater;

    public RecyclerViewBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false because RecyclerView attaches the row itself. The parent is passed only so the
        // layout's params are resolved against it.
        return new SuperViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** A tap on a row: the view and the row's position. */
    public interface OnItemClickListener {
        void cilck(View view, int position);
    }
}
