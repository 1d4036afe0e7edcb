/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: request()
 * answers, when subscribed, whether every permission is already granted (ContextCompat
 * .checkSelfPermission); it shows no dialog. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    /** The activity is only read when a request is subscribed, so this may run during field init. */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            // With no permissions given, this stub answers true, where the library throws
            // IllegalArgumentException.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
