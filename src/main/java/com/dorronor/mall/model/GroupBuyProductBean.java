/*
 * Holds one page of group-buy goods, with prices and counts kept as strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of group-buy goods. */
public class GroupBuyProductBean {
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
        /**
         * One picture string per group member.
         */
        public List<String> group_face;
    }
}
