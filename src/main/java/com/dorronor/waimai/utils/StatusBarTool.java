/*
 * Lets an activity draw behind the status bar and paints that area a chosen color by inserting a
 * colored view of status bar height into the decor view.
 */
package com.dorronor.waimai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class StatusBarTool {
    public static void setDrawerLayout(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // These flags lay content out under the status bar; the transparent bar then shows the
        // inserted view.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Index 0 places the view first among the decor children, so it is drawn beneath them;
        // each call adds another view.
        decorView.addView(createStatusBarView(activity, color), 0);
    }

    private static View createStatusBarView(Context context, int color) {
        View statusBarView = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));//可自定义高度
        statusBarView.setBackgroundColor(color);//自定义状态栏颜色
        statusBarView.setLayoutParams(layoutParams);
        return statusBarView;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        // Height in whole pixels, taken from the system status_bar_height dimension.
        return resources.getDimensionPixelSize(resourceId);
    }
}
