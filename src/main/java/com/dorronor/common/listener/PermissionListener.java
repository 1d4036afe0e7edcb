/*
 * onDenied receives the list of permissions that were not granted.
 */
package com.dorronor.common.listener;

import java.util.List;

/**
 * The answer to SwipeBaseActivity.requestRuntimePermission.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
