/*
 * Holds one page of category goods, with prices and counts kept as strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of goods of a category (recommendation index). */
public class IndexProductBean {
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
        public String huodong_price;
        /**
         * A min and a max price are both kept, alongside huodong_price.
         */
        public String min_price;
        public String max_price;
    }
}
