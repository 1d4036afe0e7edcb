/*
 * Shows centred toasts from any thread through one shared Toast. init must be called with a
 * context before any show call, because mContext starts out null.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	static Toast mToast;
	static Context mContext = null;
    public static void init(Context c) {
        mContext = c;
    }

	/**
	 * Looks up the string resource; if it is empty, the resource id itself is shown as a double,
	 * e.g. an id of 5 would show "5.0".
	 */
	public static void show(int info) {
		String resInfo = mContext.getString(info);
		if(TextUtils.isEmpty(resInfo)) {
			show(String.valueOf(Double.valueOf(info)));
		}else {
			show(resInfo);
		}
	}

	public static void show(String info) {

		// Off the main thread, the call is posted to the main looper, because a Toast has to be
		// created and shown there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showInMainThread(info));
		} else {
			showInMainThread(info);
		}
	}

	private static void showInMainThread(String info) {
		// Reusing one Toast makes a new message replace the one on screen instead of queueing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(info);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
