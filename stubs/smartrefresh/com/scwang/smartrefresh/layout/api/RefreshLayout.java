/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the type
   that the refresh and load-more listeners receive; SmartRefreshLayout implements it. */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty, unlike the library's interface, which declares finishRefresh and more.
 */
public interface RefreshLayout {
}
