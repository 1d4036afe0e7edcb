/*
 * Holds one page of rush-buy goods; every value, prices, views, times and stock included, is a
 * String, so callers parse numbers themselves and must allow for null.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of rush-buy goods. */
public class RushBuyProductBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String is_new;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String huodong_price;
        public String max_price;
        public String huodong_ltime;
        public String huodong_stock;
    }
}
