/*
 * Plain public static fields with no accessors or synchronisation: any code may read or overwrite
 * them, and each keeps the last value assigned to it. HttpUtils reads BASE_URL, TOKEN, LAT, LON
 * and CITY_ID for every request, so they must be set before the first one is sent.
 */
package com.dorronor.common.utils;

import com.dorronor.waimai.model.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens: the server addresses (read from the app's resources by
 * MyApplication at start), the login token, the current location and a few screen flags.
 */
public class Api {
    /** The backend every request posts to (R.string.api_base_url). */
    public static String BASE_URL;
    /** The base of the web pages and in-app links (R.string.route_url). */
    public static String ROUTE_URL;
    /** The login token; null or empty when logged out. */
    public static String TOKEN;

    /** Values of MyApplication.MAP: which map the order screens use. */
    public static final String GAODE = "gaode";
    public static final String GOOGLE = "google";

    /** The current (or chosen) location, its city and its address text ("" until known: a web page cookie). */
    public static double LAT;
    /**
     * Both are 0 until a location is set, and HttpUtils then sends "0.000000,0.000000".
     */
    public static double LON;
    /**
     * May be null, in which case HttpUtils sends an empty city header.
     */
    public static String CITY_ID;
    public static String address = "";

    /** The push registration id, sent with logins. */
    public static String REGISTRATION_ID;

    /** The cart's hot items, read for their type ids. */
    public static List<Goods> GOOD_LIST = new ArrayList<>();

    /** Endpoint of the user agreement and privacy links (MyProtocolViewModel). */
    public static final String api_get_protocol = "client/data/protocol";
    /** The links it returns, null until fetched. */
    public static String protocol;
    public static String privacy_policy;
    public static String privacy_protocol;

    /** The home page's background colour (hex, without '#'). */
    public static String backgroundColor;

    /** Goods video playback shared between the detail pages and the fullscreen player. */
    public static long currentVideoPosition;
    public static boolean currentPageIsShouldSmallVideo;
    public static boolean fullScreenIsManualPause;
}
