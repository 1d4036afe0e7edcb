/* Stand-in for SpringView's DensityUtil (com.liaoinstan.springview.utils), which no registry
   serves: converts dp to pixels with the display density, rounded. */
package com.liaoinstan.springview.utils;

import android.content.Context;

public class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
