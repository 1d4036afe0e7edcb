/*
 * Nests the WeChat settings one level down, so readers go through data before reaching the app and
 * friend-pay fields.
 */
package com.dorronor.common.model;

/**
 * The WeChat share and mini-program settings in the answer of "client/data/get_wechat".
 */
public class Data_Get_WeChat {
    public WeChat data;

    public static class WeChat {
        public String app_appid;
        public String app_appsecret;
        public String wx_friendpay;
    }
}
