/*
 * Wraps another RecyclerView adapter so fixed header views appear before its items and footer
 * views after them. Headers and footers are kept in SparseArrays keyed by int, and each key also
 * serves as the view type. getItemViewType maps a position to a header key, a footer key or the
 * inner adapter's own type. onCreateViewHolder then looks that type up again to hand back the
 * stored view. Inner positions are offset by the header count in both directions.
 */
package com.dorronor.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static int ITEM_VIEW_TYPE_NORMAL = 0x123;
    private SparseArray<View> headers;
    private SparseArray<View> footers;
    private RecyclerView.Adapter adapter;

    public WrapperHeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        headers = new SparseArray<>();
        footers = new SparseArray<>();
    }

    /**
     * Rejects a key already used by a footer, since a shared key would make the view type
     * ambiguous. Reusing an existing header key replaces that header's view.
     */
    public void addHeader(int key, View view) {
        if (footers.get(key) != null) {
            throw new IllegalArgumentException("在footer中有相同的key");
        }
        headers.put(key, view);
        notifyDataSetChanged();
    }

    public void addFooter(int key, View view) {
        if (headers.get(key) != null) {
            throw new IllegalArgumentException("在header中有相同的key");
        }
        footers.put(key, view);
        notifyDataSetChanged();
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        return position >= headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // SparseArray keeps its keys sorted, so headers appear in ascending key order, not
            // insertion order. After adding key 5 and then key 2, position 0 gets key 2.
            return headers.keyAt(position);
        } else if (isFooter(position)) {
            // Example: with 2 headers and 3 inner items, position 5 is 5 - 2 - 3 = footer index 0.
            return footers.keyAt(position - headers.size() - adapter.getItemCount());
        } else {
            return adapter.getItemViewType(position - headers.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer keys are checked first, so an inner view type equal to one of those
        // keys would get that header or footer view instead.
        if (headers.get(viewType) != null) {
            return new BaseViewHolder(headers.get(viewType));
        }
        if (footers.get(viewType) != null) {
            return new BaseViewHolder(footers.get(viewType));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (headers.size() > 0 && headers.indexOfKey(viewType) >= 0) {
            return;
        } else if ((footers.size() > 0 && footers.indexOfKey(viewType) >= 0)) {
            return;
        }
        adapter.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }
}
