/*
 * Shows a short Snackbar anchored to a view, first hiding the soft keyboard when a focus view is
 * given.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.dorronor.waimai.MyApplication;

public class SnackUtils {
    public static void show(View view, String text, View focusView) {
        if (null != focusView) {
            InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is dismissed through the focus view's window token; a null focusView
            // leaves the keyboard as it is.
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
