/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a
   navigator showing the adapter's titles in a row (sharing the width equally in adjust mode, in a
   horizontal scroll view otherwise) over the adapter's indicator. The selected title is entered
   (onSelected/onEnter with 1), the others left (onDeselected/onLeave with 1); page scrolls blend the
   two titles involved. It rebuilds when attached, given an adapter, or notified by the adapter. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub has none of its tuning options, such as scroll
 * pivot, follow touch, smooth scroll, padding or indicator on top; every title always sits in
 * front of the indicator.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int current;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout inner = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                // Every title gets weight 1 in adjust mode; the library asks the adapter's
                // getTitleWeight for each title, which gives 1 unless overridden.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            inner.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        inner.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (current >= count) {
            current = 0;
        }
        applySelection();
    }

    private IPagerTitleView titleAt(int index) {
        View child = titleContainer == null ? null : titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private int titleCount() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void applySelection() {
        int total = titleCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == current) {
                title.onSelected(i, total);
                title.onEnter(i, total, 1f, false);
            } else {
                title.onDeselected(i, total);
                title.onLeave(i, total, 1f, false);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(current);
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        if (scrollView == null || current >= titleCount()) {
            return;
        }
        View title = titleContainer.getChildAt(current);
        int center = (title.getLeft() + title.getRight()) / 2;
        scrollView.smoothScrollTo(Math.max(0, center - scrollView.getWidth() / 2), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View title = titleContainer.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
        }
        if (changed) {
            scrollToCurrent();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int total = titleCount();
        if (positionOffset > 0 && position >= 0 && position + 1 < total) {
            IPagerTitleView leaving = titleAt(position);
            IPagerTitleView entering = titleAt(position + 1);
            if (leaving != null) {
                // leftToRight is always true here, whatever way the page moves; the library passes
                // the real direction of the scroll.
                leaving.onLeave(position, total, positionOffset, true);
            }
            if (entering != null) {
                entering.onEnter(position + 1, total, positionOffset, true);
            }
        }
        // The title strip is not scrolled along with the page offset here; it moves only when a
        // page is selected, whereas the library by default follows the touch.
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= titleCount()) {
            return;
        }
        current = position;
        applySelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
