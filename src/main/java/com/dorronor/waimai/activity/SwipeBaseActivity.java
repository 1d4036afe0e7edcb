/*
 * Runtime-permission helpers for screens built on BaseActivity. requestRuntimePermission keeps the
 * listener, checks which permissions are still missing, and either answers at once or starts the
 * system request. onRequestPermissionsResult then answers the same listener. A screen that opens
 * the settings page through the dialog can read toSet when it comes back.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorronor.common.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity with runtime permissions: requestRuntimePermission asks for the ones not granted yet and
 * answers the listener; showMissingPermissionDialog offers the app's settings page, after which toSet is
 * true so that the screen can ask again when it comes back.
 */
public abstract class SwipeBaseActivity extends BaseActivity {

    /**
     * Request code that tells this class's own results apart from other permission requests.
     */
    private static final int PERMISSION_REQUEST = 0x200;

    protected boolean toSet;
    private PermissionListener mPermissionListener;

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        // Only the latest listener is kept: a second request before the first answer replaces it.
        mPermissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When everything is already granted, the listener is answered at once without any
            // system dialog.
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no listener, are left to the subclass.
        if (requestCode != PERMISSION_REQUEST || mPermissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // The results pair with the permissions by index. Only the denied ones are passed to
        // onDenied.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            mPermissionListener.onDenied(denied);
        }
    }

    public void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请点击“设置”-“权限”打开所需权限。")
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setPositiveButton("设置", (dialog, which) -> {
                    toSet = true;
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName())));
                })
                .setCancelable(false)
                .show();
    }
}
