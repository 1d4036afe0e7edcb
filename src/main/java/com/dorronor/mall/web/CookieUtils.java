/*
 * Keeps a static map from cookie name to value that mirrors session fields held in Api (token,
 * city ID, coordinates and address) and writes it into the shared WebView cookie store.
 * synchronizedCookie first refreshes the map from Api. setCookies then clears the store and writes
 * each entry as a cookie string, built with OkHttp's Cookie.Builder for the host of the given URL.
 * The map persists between calls, so anything added through addCommonCookie is written again on
 * every later sync until it is deleted.
 */
package com.dorronor.mall.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dorronor.common.utils.Api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

public class CookieUtils {
    public static final String COOKIE_KEY_LAT = "lat";
    public static final String COOKIE_KEY_LNG = "lng";
    public static final String COOKIE_KEY_ADDRESS = "addr";
    public static final String COOKIE_KEY_TOKEN = "KT-TOKEN";
    public static final String COOKIE_KEY_LCATION = "KT-UxLocation";
    public static final String COOKIE_KEY_CITY_ID = "KT-UxCityId";
    /**
     * 缓存公共cookieValue   key = cookieName   value = cookieValue
     */
    private static HashMap<String, String> commonCookies = new HashMap<>();

    /**
     * 添加cookie
     *
     * @param cookieKey
     * @param cookieValue
     */
    public static void addCommonCookie(String cookieKey, String cookieValue) {
        commonCookies.put(cookieKey, cookieValue);
    }

    /**
     * 删除cookie
     *
     * @param cookieKey
     */
    public static void deleteCommonCookie(String cookieKey) {
        commonCookies.remove(cookieKey);
    }

    /**
     * 同步cookie
     *
     * @param url
     * @param cookiesStr
     */
    public static void synchronizedCookie(String url, String cookiesStr) {
        initCommonCookies();
        setCookies(url, commonCookies);
    }

    /**
     * 初始化自带cookies
     */
    private static void initCommonCookies() {

        String token = Api.TOKEN;
        // An empty or null token removes the entry, so a token cached by an earlier sync is not
        // written again.
        if (TextUtils.isEmpty(token)) {
            deleteCommonCookie(COOKIE_KEY_TOKEN);
        } else {
            CookieUtils.addCommonCookie(COOKIE_KEY_TOKEN, token);
        }

        // 城市ID
        if (!TextUtils.isEmpty(Api.CITY_ID)) {
            // Unlike the token, the city ID is only ever added here: if Api.CITY_ID later becomes
            // empty, the value stored by an earlier call stays in the map and keeps being written.
            CookieUtils.addCommonCookie(COOKIE_KEY_CITY_ID, Api.CITY_ID);
        }

        // 经纬度
        CookieUtils.addCommonCookie(COOKIE_KEY_LAT, Api.LAT + "");
        CookieUtils.addCommonCookie(COOKIE_KEY_LNG, Api.LON + "");
        // %f prints six decimal places in the default locale, so with LAT 31.2 and LON 121.5 this
        // value reads "31.200000,121.500000" under a dot-decimal locale. The separate lat cookie
        // above, built by string concatenation, reads "31.2".
        CookieUtils.addCommonCookie(COOKIE_KEY_LCATION, String.format("%f,%f", Api.LAT, Api.LON));

        // 定位地址
        CookieUtils.addCommonCookie(COOKIE_KEY_ADDRESS, Api.address);

    }


    /**
     * 写入cookies 到WebVIew
     *
     * @param url
     * @param cookies
     */
    private static void setCookies(String url, HashMap<String, String> cookies) {

        // An empty URL returns before anything is removed, so the existing WebView cookies are
        // left as they were.
        if (TextUtils.isEmpty(url)) return;

        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Every sync removes all cookies in the WebView store, not only those for this host, so
        // the store is rebuilt from the common map rather than merged with earlier cookies.
        cookieManager.removeAllCookies(null);

        cookieManager.removeSessionCookies(null);

        if (cookies == null || cookies.isEmpty()) return;

        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String cookie = buildCookieStr(host, entry.getKey(), entry.getValue());
            cookieManager.setCookie(url, cookie);
        }

        cookieManager.flush();
    }

    /**
     * 通过okHttp3构建cookie
     *
     * @param host  域名
     * @param name  cookie名字
     * @param value cookie值
     * @return
     */
    private static String buildCookieStr(String host, String name, String value) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(name);
        builder.value(value);
        builder.domain(host);
        builder.path("/");
        // The expiry is the current wall-clock time plus a fixed number of milliseconds, so each
        // sync moves the expiry forward again.
        builder.expiresAt(System.currentTimeMillis() + 1187194880L);

        return builder.build().toString();
    }

}
