/*
 * Holds the module's heading, shop_id and goods; besides its text prices, each goods item carries
 * member, a list of text values.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "pintuan" module of a yellow page. */
public class YpGroupBuyBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String huodong_price;
        public String max_price;
        public List<String> member;
    }
}
