/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: what
   MagicIndicator hosts (a View implementing this) and forwards page events to. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
