/* Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves: there is no
 * push service here, so init does nothing, nothing is ever delivered and the registration id is "". */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
