/* Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves: there is no
 * push service here, so init does nothing and nothing is ever delivered by itself. The registration id
 * is the one the push service keeps for the app (SharedPreferences "jpush", key "registration_id"),
 * as it does before its REGISTRATION broadcast; "" while none is kept. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Empty here, so nothing registers and nothing arrives; JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
