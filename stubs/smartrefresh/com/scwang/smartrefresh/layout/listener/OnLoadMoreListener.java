/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: called
   when a load-more starts (pull up past the threshold at the end of the content). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
