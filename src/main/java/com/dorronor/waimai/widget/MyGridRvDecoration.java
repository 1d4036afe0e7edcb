/*
 * Item decoration that computes each cell's left, right and top offsets from its column.
 */
package com.dorronor.waimai.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of {@code space} pixels between the cells of a grid (the list's GridLayoutManager
 * gives the column count): between columns and between rows, none on the outer edges.
 */
public class MyGridRvDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final RecyclerView recyclerView;

    public MyGridRvDecoration(int space, RecyclerView recyclerView) {
        this.space = space;
        this.recyclerView = recyclerView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The list must use a GridLayoutManager, or this cast fails.
        int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Column c of n gets left c*space/n and right space-(c+1)*space/n, so each pair of
        // neighbouring offsets sums to space and the outer edges get 0. Example: space 30 with 3
        // columns gives (0,20), (10,10), (20,0).
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // The first row gets no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
