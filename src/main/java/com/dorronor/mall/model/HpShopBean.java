/*
 * Parses the page's shop list module. from chooses the shop source, tablist gives the tabs, and
 * quick_filter gives the filter chips with the key and value each sends.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "shop" module: the shop list of the page ("all" = mall shops, else takeaway shops) with its tabs and quick filters. */
public class HpShopBean {
    public String from;
    /**
     * Spelled defaultx in lower case, unlike defaultX elsewhere; the JSON key is still "default".
     */
    @SerializedName("default")
    public String defaultx;
    public String youhui;
    public QuickFilterBean quick_filter;
    public List<TabInfoBean> tablist;

    public static class QuickFilterBean {
        /**
         * open is kept as a string flag, like the other flags in these models.
         */
        public String open;
        public List<ContentBean> content;

        /** A quick filter: sent as key=val with the shop list request. */
        public static class ContentBean {
            public String title;
            public String key;
            public String val;

            public String getTitle() {
                return title;
            }

            public String getKey() {
                return key;
            }

            public String getVal() {
                return val;
            }
        }
    }

    public static class TabInfoBean {
        public String title;
        public String cate_id;
        /**
         * Each tab carries its own category id and pei_filter string.
         */
        public String pei_filter;
    }
}
