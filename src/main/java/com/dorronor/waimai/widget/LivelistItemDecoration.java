/*
 * Item decoration that sets only top offsets, giving a vertical gap above every row after the
 * first.
 */
package com.dorronor.waimai.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of {@code space} pixels between the rows of the live lists (none above the first).
 */
public class LivelistItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final RecyclerView recyclerView;

    public LivelistItemDecoration(int space, RecyclerView recyclerView) {
        this.space = space;
        this.recyclerView = recyclerView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the list passed to the constructor, not parent; a view with no adapter position
        // (-1) also gets 0.
        outRect.top = recyclerView.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
