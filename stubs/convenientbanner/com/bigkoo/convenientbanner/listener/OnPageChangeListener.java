/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner), which no registry serves:
   scroll events of the banner's RecyclerView, and the list position of each newly shown page. */
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
