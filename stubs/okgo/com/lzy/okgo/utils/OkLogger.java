/* Stand-in for OkGo's OkLogger (com.lzy.okgo.utils), which no registry serves: logs a throwable. */
package com.lzy.okgo.utils;

import android.util.Log;

public final class OkLogger {
    private OkLogger() {
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) Log.w("OkGo", "request failed", t);
    }
}
