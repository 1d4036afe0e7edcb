/*
 * Shows short toasts from any thread, using a context and a main-thread handler that init stores
 * in static fields, so init must run before any show call. Each show overload picks the thread. If
 * the calling thread has its own looper other than the main one, the toast is made there. From the
 * main thread, or from a thread with no looper, it is posted to the main handler. The debugShow
 * overloads forward only in debug builds.
 */
package com.dorronor.mall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorronor.waimai.BuildConfig;

public class ToastUtil {

    private static Context applicationContext;
    private static Handler toastHandler;

    public static void init(Context context) {
        // The application context outlives any activity passed in, so holding it statically keeps
        // no activity alive.
        ToastUtil.applicationContext = context.getApplicationContext();
        ToastUtil.toastHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(String msg) {
        if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
            showToast(msg);
        } else {
            toastHandler.post(() -> showToast(msg));
        }
    }

    private static void showToast(String msg) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int strRes) {
        if (Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper()) {
            showToast(strRes);
        } else {
            toastHandler.post(() -> showToast(strRes));
        }
    }

    private static void showToast(int strRes) {
        Toast.makeText(applicationContext, strRes, Toast.LENGTH_SHORT).show();
    }

    public static void debugShow(int strRes) {
        if (BuildConfig.DEBUG) {
            show(strRes);
        }
    }

    public static void debugShow(String msg) {
        if (BuildConfig.DEBUG) {
            show(msg);
        }
    }


    public static Context getApplicationContext() {
        return applicationContext;
    }
}
