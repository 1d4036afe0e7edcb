/*
 * Parses one page of goods together with the category list, reusing MallCateBean.ItemsBean for the
 * categories.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of mall goods (mall/product/index) with the categories to filter by. */
public class GoodsBean {
    public List<ItemsBean> items;
    /**
     * These have the same shape as MallCateBean items, so the same category code can read either
     * response.
     */
    public List<MallCateBean.ItemsBean> cate_items;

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
        public String max_price;
    }
}
