/* Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: wraps the app's
   adapter, putting the LRecyclerView's refresh header at position 0 and its load-more footer at
   the end; the wrapped adapter's rows and change notices are passed on shifted by one. */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter inner;
    private View refreshHeader;
    private View loadMoreFooter;

    // Only the refresh header and load-more footer are added around the wrapped rows here, whereas
    // the library's LRecyclerViewAdapter also takes extra header and footer views and item click
    // listeners.
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) notifyItemMoved(fromPosition + 1, toPosition + 1);
                else notifyDataSetChanged();
            }
        });
    }

    /** Called by LRecyclerView.setAdapter with its header and footer views. */
    void setRefreshViews(View header, View footer) {
        refreshHeader = header;
        loadMoreFooter = footer;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_REFRESH_HEADER;
        if (position == getItemCount() - 1) return TYPE_LOAD_MORE_FOOTER;
        return inner.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_MORE_FOOTER) {
            View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader : loadMoreFooter;
            if (view == null) {
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            return new RecyclerView.ViewHolder(view) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isInnerRow(position)) inner.onBindViewHolder(holder, position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isInnerRow(position)) inner.onBindViewHolder(holder, position - 1, payloads);
    }

    private boolean isInnerRow(int position) {
        return position > 0 && position < getItemCount() - 1;
    }
}
