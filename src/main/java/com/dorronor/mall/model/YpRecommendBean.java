/*
 * Holds the module's heading, shop_id and goods, each with price and max_price as text; no price
 * logic lives here.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "tuijian" module of a yellow page. */
public class YpRecommendBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String photo;
        public String title;
        public String price;
        public String max_price;
    }
}
