/*
 * Mirrors the whole live list answer, envelope included: error and message sit beside data, which
 * holds an optional shop and the live items. Each item can carry its own shop of the same ShopBean
 * type, and a list of products. Every value, times and counts included, is a string and must be
 * parsed before arithmetic.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * A page of live broadcasts (WeChat mini program lives) with, on a shop's live page, the shop.
 */
public class LiveListDataBean {
    public String error;
    public String message;
    public DataBean data;

    public static class DataBean {
        /**
         * Null when the answer has no shop key.
         */
        public ShopBean shop;
        public List<LiveItemBean> items;

        public static class ShopBean {
            public String shop_id;
            public String title;
            public String logo;
            public String sub_count;
            /** "0" when the user does not follow the shop. */
            public String is_subscribe;
        }

        public static class LiveItemBean {
            public String shop_id;
            public ShopBean shop;
            public String name;
            public String photo;
            public String live_link;
            /** "0" live now, "1" not started, others replay. */
            public String status;
            /** Milliseconds since 1970. */
            public String startTime;
            /**
             * Text, like startTime, so it must be parsed before any comparison or arithmetic.
             */
            public String endTime;
            public List<ProductBean> products;

            public static class ProductBean {
                public String product_id;
                public String shop_id;
                /** "waimai" or another kind, which opens link. */
                public String product_type;
                public String link;
                public String name;
                public String price;
                public String coverImgUrl;

                /**
                 * These getters return the fields as stored, with no parsing; price stays text.
                 */
                public String getProduct_id() {
                    return product_id;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }
            }
        }
    }
}
