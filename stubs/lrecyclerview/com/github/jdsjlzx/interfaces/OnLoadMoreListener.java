/* Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: called when the
   list comes to rest at its last row. */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
