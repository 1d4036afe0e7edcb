/* Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves: keeps
 * the platform keys; nothing reads them since no platform is installed. */
package com.umeng.socialize;

public final class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String qqId;
    private static String qqKey;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
        qqKey = appKey;
    }
}
