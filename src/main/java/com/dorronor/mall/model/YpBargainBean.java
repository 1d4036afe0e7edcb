/*
 * Holds the module's heading, its shop_id and a list of goods; all values are text and the list
 * may be null.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "cut" module of a yellow page. */
public class YpBargainBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String max_price;
    }
}
