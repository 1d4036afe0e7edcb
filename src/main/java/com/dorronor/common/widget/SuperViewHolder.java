/*
 * Caches child views by id in a SparseArray, so each lookup searches the row only the first time.
 */
package com.dorronor.common.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of RecyclerViewBaseAdapter: finds the item's child views by id, each once.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id missing from the row stores null, which reads back as absent, so the row is
            // searched again on every call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
