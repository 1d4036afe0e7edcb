/*
 * Maps the tab list JSON, one entry per tab, with its titles, on switch and kind.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home page "alllists" module: the tabs of lists (waimai, product, store, life, news ...).
 */
public class HpTabConfigBean {
    public List<ConfigBean> config;

    public static class ConfigBean {
        public String title;
        public String sub_title;
        /** "1" shows the tab. */
        public String open;
        public String type;
        public String product_type;
        /**
         * The key default is a Java keyword, so it is mapped onto the renamed field.
         */
        @SerializedName("default")
        public String defaultX;
        public String button;
    }
}
