/*
 * showProgressDialog and dismiss work in pairs per context. show reuses the dialog kept for that
 * Activity, while dismiss removes it from the map as well as closing it, so the next show builds a
 * new dialog.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** A loading dialog, one per Activity. */
public class ProgressDialogUtil {
    private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<>();

    /** Shows the loading dialog over the context when it is a live Activity. */
    public static void showProgressDialog(Context context) {
        // The application context and finishing Activities get no dialog, since a dialog needs a
        // live window; dismiss then finds nothing and does nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialogs.put(context, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        ProgressDialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
