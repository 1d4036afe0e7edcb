/*
 * Forwards to ScreenUtils.getStatusBarHeight, giving common code one place to ask for the status
 * bar height.
 */
package com.dorronor.common.utils;

import android.content.Context;

import com.dorronor.waimai.utils.ScreenUtils;

public class StatusBarUtil {

    /** The status bar height in px. */
    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
