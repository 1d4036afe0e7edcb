/*
 * Adds nothing to MyGridRvDecoration; the constructor only forwards space and the list, so both
 * grids share the same gap math.
 */
package com.dorronor.waimai.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gaps of the shop lists' quick-filter menu grid: even gaps of {@code space} pixels between
 * its cells, as MyGridRvDecoration.
 */
public class MyGridRvMenuDecoration extends MyGridRvDecoration {

    public MyGridRvMenuDecoration(int space, RecyclerView recyclerView) {
        super(space, recyclerView);
    }
}
