/*
 * Sets up the process before any activity runs. It stores the application context in a static,
 * initialises Hawk, both toast helpers and LitePal, takes the API URLs from resources, and
 * restores the session token of a stored user.
 */
package com.dorronor.waimai;

import android.app.Application;
import android.content.Context;

import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.CommonUtilsKt;
import com.dorronor.common.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;

import org.litepal.LitePal;

public class MyApplication extends Application {
    public static Context context;
    /** Which map the order screens use: Api.GAODE or Api.GOOGLE. */
    public static String MAP = Api.GAODE;
    /** The WeChat app id and secret, from "client/data/get_wechat" (SplashActivity). */
    public static String WX_APP_ID;
    public static String WX_APP_APPSECRET;
    /** The errand tip carried into an "order again" of an errand order. */
    public static String runXiaoFei;
    /** The WebView user agent (SplashActivity). */
    public static String useAgent;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext returns a value from the start of onCreate.
        context = this;
        // Hawk has to be built before the Hawk.get of the stored user below.
        Hawk.init(this).build();
        ToastUtil.init(this);
        com.dorronor.mall.ToastUtil.init(this);
        LitePal.initialize(this);
        // Analytics may only pre-initialise before the user accepts the privacy policy (NewHomeFragment
        // starts the rest then).
        CommonUtilsKt.preInitThirdLibrary(this);
        Api.BASE_URL = getString(R.string.api_base_url);
        Api.ROUTE_URL = getString(R.string.route_url);
        // The logged-in user is kept in Hawk "user" (LoginViewModel).
        Data user = Hawk.get("user");
        // Without a stored user, Api.TOKEN is left untouched.
        if (user != null) {
            Api.TOKEN = user.token;
        }
    }
}
