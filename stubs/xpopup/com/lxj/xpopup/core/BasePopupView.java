/* Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which no registry serves: a FrameLayout
 * holding the popup content; XPopup shows it in a PopupWindow and dismiss() closes that window. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupView extends FrameLayout {
    private PopupWindow window;

    public BasePopupView(Context context) {
        super(context);
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    /**
     * Shows this view below anchor, over the rest of the screen under a dim shade (a tap on the shade
     * dismisses); with no anchor it is shown in the middle of the activity's window.
     */
    public void showAt(View anchor) {
        // The popup appears and closes at once, without the show and dismiss animations XPopup
        // plays.
        if (isShow()) return;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);

        FrameLayout shade = new FrameLayout(getContext());
        shade.setBackgroundColor(0x80000000);
        shade.setOnClickListener(v -> dismiss());
        setClickable(true);
        int gravity = anchor != null ? Gravity.TOP : Gravity.CENTER;
        shade.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

        PopupWindow popup = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            shade.removeView(this);
            if (window == popup) window = null;
        });
        window = popup;
        if (anchor != null) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int below = location[1] + anchor.getHeight();
            popup.setHeight(Math.max(frame.bottom - below, 0));
            popup.showAsDropDown(anchor, 0, 0);
        } else {
            View root = ((Activity) getContext()).getWindow().getDecorView();
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (window != null) window.dismiss();
    }
}
