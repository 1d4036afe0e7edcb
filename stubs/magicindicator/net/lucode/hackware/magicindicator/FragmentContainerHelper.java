/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: drives
   a MagicIndicator without a ViewPager; handlePageSelected selects the page at once (no animation). */
package net.lucode.hackware.magicindicator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void handlePageSelected(int selectedIndex) {
        indicator.onPageSelected(selectedIndex);
        indicator.onPageScrolled(selectedIndex, 0f, 0);
    }
}
