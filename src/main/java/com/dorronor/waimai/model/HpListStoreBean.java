/*
 * Flat public-field JSON holder for one store card. All values, scores and amounts included, are
 * strings, and each activity product has its own label text and colour.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * A store row of the home page lists: rating, average spend, the latest comment, its tag and its
 * activity products.
 */
public class HpListStoreBean {
    public String store_name;
    public String store_logo;
    public String avg_score;
    public String avg_amount;
    public String comments;
    public String cate_name;
    public String business_name;
    public String juli_label;
    public String user_face;
    public String comment;
    public String text;
    /** Hex colour without '#'. */
    public String text_color;
    public String advlink;
    /**
     * Null when the store row has no products key.
     */
    public List<ProductBean> products;

    public static class ProductBean {
        public String product_name;
        public String text;
        public String text_color;
    }
}
