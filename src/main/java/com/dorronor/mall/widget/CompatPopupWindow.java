/*
 * Only the three-argument showAsDropDown is overridden. The adjustment swaps a MATCH_PARENT height
 * for a pixel height, so it happens at most once: later calls see a fixed height and skip it,
 * keeping the first anchor's room even if a later anchor sits elsewhere.
 */
package com.dorronor.mall.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose showAsDropDown also works on Android 7.0 and later, where a popup with a
 * match-parent height covers its anchor: there the height is set to the room below the anchor.
 */
public class CompatPopupWindow extends PopupWindow {

    public CompatPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == android.view.ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // For example, a 2000 px tall display with the anchor's visible bottom at 300 gives a
            // height of 1700.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
