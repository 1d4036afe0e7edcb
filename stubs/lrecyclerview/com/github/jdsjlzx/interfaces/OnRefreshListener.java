/* Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: called when the
   list is pulled down past the header (or refresh() is called). */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
