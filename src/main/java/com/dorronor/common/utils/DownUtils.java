package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app-update check and the APK install.
 */
public class DownUtils {

    public interface onUpdateListener {
        /** A newer APK has been downloaded to file. */
        void onUpdate(File file);
    }

    /**
     * Checks for a newer version. No caller names an update endpoint and the backend stand-in
     * has none, so there is never a newer version and onUpdate is not called.
     */
    public static void getAppver(Context context, Boolean showTip, onUpdateListener listener) {
    }

    /** Opens the system installer on the APK, shared through the app's file provider. */
    public static void installApk(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.taihaomai.shb.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
