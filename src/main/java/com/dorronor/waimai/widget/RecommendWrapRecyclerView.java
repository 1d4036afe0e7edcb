/*
 * Keeps its own header list and the current inner adapter. setAdapter builds a fresh wrapper from
 * both and registers an observer on the inner adapter, which passes every change on as a full
 * refresh of the wrapper. addHeaderView updates the list and, once a wrapper exists, the wrapper
 * as well.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.WrapperHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above its adapter's items: the adapter it is given is
 * wrapped in a WrapperHeaderFooterAdapter holding the headers, and the wrapper follows the
 * adapter's data changes. Headers may be added before or after the adapter is set.
 */
public class RecommendWrapRecyclerView extends RecyclerView {
    /** Header view types start here, away from the wrapped adapter's own types. */
    private static final int HEADER_TYPE_BASE = 100000;

    /**
     * Headers keep insertion order, and index i always gets view type HEADER_TYPE_BASE + i in
     * every wrapper.
     */
    private final List<View> headers = new ArrayList<>();
    private WrapperHeaderFooterAdapter wrapper;
    private Adapter innerAdapter;

    /**
     * Every change, even a range change, becomes notifyDataSetChanged, so inner positions never
     * need shifting by the header count here.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Registered only while a wrapper is set, so wrapper is not null when this runs.
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public RecommendWrapRecyclerView(Context context) {
        super(context);
    }

    public RecommendWrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendWrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops reporting first, so it never refreshes a wrapper it no longer
        // belongs to.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
            innerAdapter = null;
        }
        if (adapter == null) {
            wrapper = null;
            super.setAdapter(null);
            return;
        }
        // A new wrapper each time, refilled with every header added so far.
        wrapper = new WrapperHeaderFooterAdapter(adapter);
        for (int i = 0; i < headers.size(); i++) {
            wrapper.addHeader(HEADER_TYPE_BASE + i, headers.get(i));
        }
        adapter.registerAdapterDataObserver(dataObserver);
        innerAdapter = adapter;
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            // The view type follows the header's index, as in setAdapter.
            wrapper.addHeader(HEADER_TYPE_BASE + headers.size() - 1, view);
        }
    }
}
