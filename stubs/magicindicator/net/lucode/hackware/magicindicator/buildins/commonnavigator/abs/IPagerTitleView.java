/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a tab
   title of CommonNavigator (a View). onEnter/onLeave get how far (0..1) the page comes in or goes. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
