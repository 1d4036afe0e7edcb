/*
 * assistActivity attaches a layout listener to the first child of the activity's content frame.
 * After every global layout, the listener compares the bottom of the visible window frame with the
 * last one seen. When the bottom changed, it sets the child's height to either that bottom or the
 * full root height. Call it after setContentView, since the constructor reads the content's first
 * child.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Android issue 5497: in a full-screen window, adjustResize does not shrink the content when the
 * soft keyboard opens. This resizes the content view to the visible area after each layout, so a
 * web page's input stays above the keyboard.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Zero until the first layout, so the first pass always resizes.
     */
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter of the root height counts as the keyboard; smaller
            // ones, such as a system bar, do not. Example: root 2000 and bottom 1200 give a
            // difference of 800, which is above 500, so the child gets 1200.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // The keyboard is open.
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
