/*
 * Plain data holder for one home-page activity section and its list of product cards; every value,
 * prices, rates and the end time included, is kept as text, so readers must parse it themselves.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page "store_product" module: one store activity section (products, vouchers or
 * reservations) with its link and end time.
 */
public class StoreProductModel {
    public String title;
    /** "quan" vouchers, "yuyue" reservations, anything else products ("miaosha", "tuan", "huodong" ...). */
    public String from;
    public String advlink;
    /** End time in seconds since 1970. */
    public String ltime;
    public List<ContentBean> content;

    /**
     * One card of the section; each field holds text exactly as received, and nothing here
     * converts it.
     */
    public static class ContentBean {
        public String product_name;
        public String photo;
        public String store_logo;
        public String price;
        public String old_price;
        public String tag_photo;
        public String tuan_text;
        public String discount_rate;
    }
}
