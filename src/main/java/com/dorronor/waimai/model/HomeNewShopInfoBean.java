/*
 * Plain JSON holder with one title and one shared advlink for the module. Its content entries
 * carry only display data, with flags and price kept as strings.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page "newstore" module: new shops' offers, all leading to advlink.
 */
public class HomeNewShopInfoBean {
    public String title;
    public String advlink;
    public List<ContentBean> content;

    public static class ContentBean {
        public String store_name;
        public String store_logo;
        public String is_new;
        public String is_chain;
        public String price;
    }
}
