/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: the
   indicator layer of CommonNavigator (a View behind the titles). It gets the titles' bounds (in its
   own coordinates) and the page events. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The library passes PositionData items here, not Rect.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
