/*
 * getAppver asks the server for the newest version and compares its code with the installed
 * versionCode. When the server's version is newer, the APK is downloaded on an OkHttp thread into
 * the cache, and the listener then receives the file on the main thread. The caller passes that
 * file to installApk, which needs a FileProvider declared with the matching authority and covering
 * the cache folder.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app-update check and the APK install.
 */
public class DownUtils {

    public interface onUpdateListener {
        /** A newer APK has been downloaded to file. */
        void onUpdate(File file);
    }

    /** The newest version that "client/app/info" offers: its version code and the APK's link. */
    public static class AppVersion {
        /**
         * A number sent as text; Utils.parseLong turns missing or bad text into 0, which is never
         * above an installed version.
         */
        public String android_version;
        public String android_url;
    }

    /**
     * Asks "client/app/info" for the newest version. When its version code is above the installed one, the APK
     * (its link taken relative to Api.BASE_URL) is downloaded to the cache and handed to the listener; otherwise
     * showTip tells the user the app is up to date.
     */
    public static void getAppver(Context context, Boolean showTip, onUpdateListener listener) {
        HttpUtils.postUrlWithBaseResponse(context, "client/app/info", "", false, new OnRequestSuccess<BaseResponse<AppVersion>>() {
            @Override
            public void onSuccess(String url, BaseResponse<AppVersion> data) {
                AppVersion newest = data.data;
                // Both a higher code and a non-empty link are required; for example, server "42"
                // against installed 41 downloads, while "41" does not.
                if (Utils.parseLong(newest.android_version) > installedVersion(context) && !TextUtils.isEmpty(newest.android_url)) {
                    // A relative link such as "upload/app.apk" is resolved against BASE_URL, and
                    // an absolute link replaces it. The same file name is reused, so each download
                    // overwrites the last.
                    download(HttpUrl.get(Api.BASE_URL).resolve(newest.android_url), new File(context.getCacheDir(), "update.apk"), listener);
                } else if (showTip) {
                    ToastUtil.show("已是最新版本");
                }
            }
        });
    }

    private static long installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any positive server version count as newer.
            return 0;
        }
    }

    private static void download(HttpUrl url, File file, onUpdateListener listener) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response in every case releases the connection; a non-2xx status
                // throws, so the listener is not called.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " from " + url);
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Runs only after the file is fully written and closed, and it lands on the main
                // thread so the listener may touch the UI.
                new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(file));
            }
        });
    }

    /** Opens the system installer on the APK, shared through the app's file provider. */
    public static void installApk(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.taihaomai.shb.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
