/*
 * Each category keeps only its id and title, with no sub-categories.
 */
package com.dorronor.mall.model;

import java.util.List;

/** Mall shop categories to filter the shop list by. */
public class MallShopCategoryBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String cate_id;
        public String title;
    }
}
