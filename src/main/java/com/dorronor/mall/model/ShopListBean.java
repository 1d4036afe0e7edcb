/*
 * Holds one page of shops together with the category list used to filter them; cate_items reuses
 * MallShopCategoryBean.ItemsBean, so a change to that class changes this page's category entries
 * too.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A page of mall shops (mall/shop/items) with the categories to filter by. */
public class ShopListBean {
    public List<ItemsBean> items;
    public List<MallShopCategoryBean.ItemsBean> cate_items;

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
    }
}
