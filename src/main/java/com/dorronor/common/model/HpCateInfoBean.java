/*
 * Builds a two-level category tree: each top category holds its sub-categories in child, and each
 * sub-category points back through parent_id.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * A local-life category (life/cate/items) with its sub-categories.
 */
public class HpCateInfoBean {
    public String cate_id;
    public String title;
    public List<HpSubCateInfoBean> child;

    public static class HpSubCateInfoBean {
        public String cate_id;
        public String parent_id;
        public String title;

        public String getCate_id() {
            return cate_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The only setter, so title is the one field callers may rewrite through a method after
         * parsing.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
