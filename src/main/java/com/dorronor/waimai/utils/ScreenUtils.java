/*
 * Measures the screen and status bar and adjusts views so their content clears the status bar.
 * Sizes come from the default display's metrics or from the system status_bar_height dimension.
 * setImmersive and setPaddingHeight add that height on top of what a view already has, so each
 * should run once per view.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScreenUtils {
    /**
     * 获取屏幕大小
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getScreenSize(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a WindowManager the returned metrics keep their zero defaults.
        if (null != wm) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpVaule
     * @return
     */
    public static int dp2px(Context context, int dpVaule) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (null != wm) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
        }
        float density = outMetrics.density;
        // Truncates toward zero: density 2.75 and 10 dp give 27 px. With no WindowManager the
        // density is 0, and so is the result.
        return (int) (density * dpVaule);
    }

    /**
     * 设置Activity内容顶部沉浸
     *
     * @param context
     * @param contentLayout
     */
    public static void setImmersive(Context context, View contentLayout) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // Only a fixed positive height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are left
        // alone, while the top padding below is always added.
        if (null != layoutParams && layoutParams.height > 0) {
            layoutParams.height += getStatusBarSize(context);
            contentLayout.setLayoutParams(layoutParams);
        }
        contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop() + getStatusBarSize(context),
                contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
    }



    /**
     * 设置view的paddingTop为statusBarHeight，防止被系统状态栏遮挡
     * @param context
     * @param view
     */
    public static void setPaddingHeight(Context context, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarSize(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarSize(Context context) {

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float statusBarHeight = context.getResources().getDimension(resourceId);
        // getDimension gives pixels as a float, truncated here; a non-positive value falls back to
        // 24 dp, for example 72 px at density 3.
        if (statusBarHeight > 0) {
            return (int) statusBarHeight;
        }
        int height = 24;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 创建状态栏占位到当前Activity
     *
     * @param context
     * @param color
     * @return
     */
    public static View createStatusBarView(Context context, int color) {

        View statusBarView = new View(context);
        // FrameLayout parameters suit a FrameLayout parent such as a window's decor view; the
        // height is the status bar height in pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        statusBarView.setBackgroundColor(color);
        statusBarView.setLayoutParams(layoutParams);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Unlike getStatusBarSize, this rounds to whole pixels and has no 24 dp fallback.
        return resources.getDimensionPixelSize(resourceId);
    }
}
