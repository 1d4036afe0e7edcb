/*
 * Parses the two-level category tree; each top category lists children that carry a photo, which
 * the top levels lack.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The mall categories, each with its sub-categories. */
public class MallCateBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String cate_id;
        public String title;
        public List<SubCateBean> children;

        public static class SubCateBean {
            public String cate_id;
            public String title;
            public String photo;
        }
    }
}
