/*
 * Holds one page of the bargain goods list; each item keeps its price and view count as the
 * server's strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of bargain goods. */
public class BargainProductBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String is_new;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String price;
    }
}
