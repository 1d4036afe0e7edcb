/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner), which no registry serves:
   told the list position of a tapped page. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
