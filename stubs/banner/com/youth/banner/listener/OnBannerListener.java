/* Stand-in for Banner 1.x (com.youth.banner), which no registry serves: told the list position
   of a tapped banner page. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
