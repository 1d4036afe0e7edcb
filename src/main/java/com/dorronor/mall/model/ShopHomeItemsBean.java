/*
 * Holds one page of a shop's goods; each item carries both price and huodong_price as text, and
 * nothing here chooses which of the two is shown.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of a mall shop's goods. */
public class ShopHomeItemsBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String true_type;
        public String huodong_type;
        public String is_new;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String price;
        public String huodong_price;
    }
}
