/*
 * Fields are public and matched to JSON keys by name. A section missing from the answer stays
 * null, so one and two must be checked before use.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page "sproduct" module: two activity sections side by side, each with its products.
 */
public class CombineActivityInfoBean {
    public ActivityInfoBean one;
    public ActivityInfoBean two;

    public static class ActivityInfoBean {
        public String title;
        /** The activity kind: "miaosha", "tuan", "huodong", "quan" ... */
        public String from;
        public String advlink;
        /** End time in seconds since 1970. */
        public String ltime;
        public List<ContentBean> content;

        public static class ContentBean {
            public String product_name;
            public String photo;
            public String store_logo;
            /**
             * Prices and discount_rate stay strings as sent; parse them before comparing or
             * showing.
             */
            public String price;
            public String old_price;
            public String tag_photo;
            public String tuan_text;
            public String discount_rate;
        }
    }
}
