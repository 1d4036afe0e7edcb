/*
 * Tells whether a login token is held, treating a null and an empty Api.TOKEN alike as logged out.
 */
package com.dorronor.common.utils;

import android.text.TextUtils;

public class Auth {
    /** Logged in when a token is held. */
    public static boolean hasLogin() {
        return !TextUtils.isEmpty(Api.TOKEN);
    }
}
