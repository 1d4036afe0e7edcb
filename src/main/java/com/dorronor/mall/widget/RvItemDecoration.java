/*
 * Spaces grid and staggered-grid items evenly by splitting one fixed gap between neighbouring
 * columns and between rows. An outer border of the same size can be added or left out.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流分割
 */

public class RvItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpaceSize;
    private boolean mIncludeEdge;
    private int mSpanCount;

    public RvItemDecoration(Context context, int spaceSize, boolean includeEdge) {
        // Converts the gap from dp to pixels once, using the density of the given context.
        this.mSpaceSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceSize, context.getResources().getDisplayMetrics());
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // The span count is read again on every call, so a change of span count on the layout
            // manager is picked up.
            mSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mSpanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }

        // In a staggered grid the column is the span the item was placed in. Otherwise it comes
        // from the adapter position, which assumes every item spans exactly one column.
        int column = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : position % mSpanCount;

        if (mIncludeEdge) {
            // With edges, the outer sides and every inner gap come to one full gap. Example: gap
            // 30 with 3 columns gives left/right of 30/10, 20/20 and 10/30, so each inner gap is
            // 10+20 = 30. Integer division can make uneven splits differ by a pixel.
            outRect.left = mSpaceSize - column * mSpaceSize / mSpanCount; //左
            outRect.right = (column + 1) * mSpaceSize / mSpanCount; // 右
            if (position < mSpanCount) { //顶部
                outRect.top = mSpaceSize;
            }
            outRect.bottom = mSpaceSize; //底部

        } else {
            // Without edges, the outer sides get 0 and each inner gap is one full gap: gap 30 with
            // 3 columns gives 0/20, 10/10 and 20/0. Only rows after the first get a top offset.
            outRect.left = column * mSpaceSize / mSpanCount;
            outRect.right = mSpaceSize - (column + 1) * mSpaceSize / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpaceSize;
            }
        }
    }
}
