/* Stand-in for XPopup 1.x (com.lxj.xpopup.XPopup), which no registry serves: get(ctx).asCustom(view)
 * .atView(anchor).show() shows a popup view below its anchor; get(ctx).dismiss() closes the popup
 * shown last. */
package com.lxj.xpopup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {
    private static BasePopupView current;

    private BasePopupView popup;
    private View anchor;

    private XPopup(Context context) {
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popup = popupView;
        return this;
    }

    public XPopup atView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Shows the popup on the next main-loop turn, after any pending scroll or layout of the anchor. */
    public void show() {
        final BasePopupView p = popup;
        final View a = anchor;
        if (p == null) return;
        if (current != null && current != p) current.dismiss();
        current = p;
        new Handler(Looper.getMainLooper()).post(() -> p.showAt(a));
    }

    public void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
