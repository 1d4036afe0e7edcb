/*
 * Gives three outcomes, so callers can handle a permanent denial apart from one that may be asked
 * again.
 */
package com.dorronor.common.listener;

/**
 * The answer to PermissionUtil.requestLocationPermissions: granted, denied, or denied with
 * "never ask again".
 */
public interface PermissionListener2 {

    void onGranted();

    void onDenied();

    void onDeniedWithNeverAsk();
}
