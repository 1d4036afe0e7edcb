/*
 * Public fields read straight from the module's JSON. open is a String, so the switch is the text
 * "1", and each content entry carries its own picture and links.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page "fixbox" module: a floating red packet shown when open is "1".
 */
public class HomeHongbaoBean {
    public String open;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String advlink;
        /** Package that opens url. */
        public String appid;
        public String url;
    }
}
