/*
 * Holds the category tree parsed from JSON: a list of top-level beans, each reusing the same bean
 * type for its children. The tree therefore nests as deep as the data goes.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The waimai shop categories of "client/waimai/cate/index"; each top category lists its
 * sub-categories.
 */
public class HomeCategory {
    private List<CategoryBean> items;

    public List<CategoryBean> getItems() {
        return items;
    }

    public static class CategoryBean {
        private String cate_id;
        private String title;
        /**
         * Null rather than an empty list when the key is absent, so leaf checks must test for
         * null.
         */
        private List<CategoryBean> childrens;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }

        public List<CategoryBean> getChildrens() {
            return childrens;
        }
    }
}
