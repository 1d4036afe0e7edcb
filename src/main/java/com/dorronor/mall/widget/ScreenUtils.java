/*
 * Reads the full size and density of the default display; getRealMetrics counts the areas taken by
 * system bars, and requireNonNull throws if the context returns no window service.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Objects;

public class ScreenUtils {
    public static DisplayMetrics getScreenPixels(Context context){
        WindowManager windowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = Objects.requireNonNull(windowManager).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm;
    }
}
