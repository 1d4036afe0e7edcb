/*
 * Runtime location permission helpers. lacksPermissions checks the current grants.
 * requestLocationPermissions asks the system through the activity's result registry and maps the
 * reply to exactly one of three listener calls. showLocationSettingDialog opens the app's system
 * settings page, which fits the onDeniedWithNeverAsk answer, since the system no longer shows the
 * request then.
 */
package com.dorronor.waimai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorronor.common.listener.PermissionListener2;

import java.util.Map;

/**
 * The location permission: check, ask, and send the user to the app's settings once asking is
 * no longer possible.
 */
public class PermissionUtil {

    /** True when any of the permissions is not granted. */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions. The answer goes to the listener: all granted, denied, or denied
     * with "don't ask again" (the system no longer shows the request).
     */
    public static void requestLocationPermissions(final ComponentActivity activity, String[] permissions,
                                                  final PermissionListener2 listener) {
        // A one-element array lets the callback reach the launcher that register returns, because
        // the lambda is built before that assignment.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // This form of register takes no lifecycle owner, so nothing removes the registration
        // automatically; the callback does it by hand.
        launcher[0] = activity.getActivityResultRegistry().register("location_permissions",
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregisters on the first reply, so each request leaves no registration
                    // behind.
                    launcher[0].unregister();
                    boolean denied = false;
                    boolean neverAsk = false;
                    // Any false entry means denied.
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (!entry.getValue()) {
                            denied = true;
                            // No rationale for a denied permission is read as don't ask again.
                            // Example: {FINE true, COARSE false} with no rationale for COARSE
                            // gives onDeniedWithNeverAsk.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey())) {
                                neverAsk = true;
                            }
                        }
                    }
                    // When some permissions were only denied and others denied for good, never-ask
                    // wins.
                    if (!denied) {
                        listener.onGranted();
                    } else if (neverAsk) {
                        listener.onDeniedWithNeverAsk();
                    } else {
                        listener.onDenied();
                    }
                });
        launcher[0].launch(permissions);
    }

    /** Explains that location is off for the app and offers its settings page. */
    public static void showLocationSettingDialog(final Activity activity) {
        // The positive button opens this package's details page in the system settings; the
        // negative button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("定位权限已被拒绝，请点击“设置”-“权限”打开定位权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .show();
    }
}
