/*
 * Holds one page of search results as a list of shops, each carrying its tags and a nested list of
 * its goods, so one result row can show a shop with several goods beneath it. Every value is a
 * String and every list may be null; nothing here parses or checks them.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of mall search results: shops with some of their goods. */
public class SearchProductBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String shop_id;
        public String is_new;
        public String logo;
        public String title;
        public String avg_score;
        public String views;
        public String yy_time;
        public String juli_label;
        public String have_waimai;
        public List<String> tags;
        public List<ProductsBean> products;

        public static class ProductsBean {
            public String product_id;
            public String true_type;
            public String huodong_type;
            public String photo;
            public String title;
            public String min_price;
            public String huodong_price;
        }
    }
}
