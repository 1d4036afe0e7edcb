/* Stand-in for JVerification's JVerificationInterface (cn.jiguang.verifysdk.api), which no registry
 * serves: one-tap login is not available here, so init never succeeds, the environment check fails
 * and loginAuth reports a failure code (never 6000) to the listener on the main thread. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    /** Result code reported by loginAuth: one-tap login is not available. */
    public static final int CODE_NOT_AVAILABLE = 2016;

    private JVerificationInterface() {
    }

    public static void init(Context context) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /**
     * Both configs are ignored in this stub, since no login page is ever shown for them to style.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    public static void loginAuth(Context context, final VerifyListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(CODE_NOT_AVAILABLE, "one-tap login is not available", null));
    }
}
