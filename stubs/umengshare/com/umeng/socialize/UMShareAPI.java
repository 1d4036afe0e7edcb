/* Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves: no
 * platform app is installed here, so nothing is ever authorized, and sign-in (getPlatformInfo) and
 * de-authorization report onError(..., Throwable("not installed")) on the main thread. Umeng's common
 * SDK (9.x) takes a share SDK whose UMShareAPI declares the field isZyb as one it supports (7.1.0 on);
 * else it toasts that it needs a newer one. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {
    static final int ACTION_AUTH = 0;
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;
    /** Read by Umeng's common SDK (UMConfigure.checkShareSdk, by reflection) as the mark of a share SDK it supports. */
    private static boolean isZyb;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_DELETE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * Empty here; Umeng's UMShareAPI passes the result on to the platform's handler so that a
     * sign-in or share started in another app can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void fail(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) return;
        main.post(() -> listener.onError(platform, action, new Throwable("not installed")));
    }
}
