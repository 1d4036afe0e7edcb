/*
 * Parses the takeaway products module; each product carries a nested shop with its freight and
 * delivery label.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "waimai_product" module: takeaway products with their shops. */
public class HpRecommendProduct {
    @SerializedName("default")
    public String defaultX;
    public List<RecommendProductBean> items;

    public static class RecommendProductBean {
        public String product_id;
        public String shop_id;
        public String photo;
        public String title;
        public String sales;
        public String good;
        public String disclabel;
        public String quotalabel;
        public String price;
        public String oldprice;
        /**
         * is_discount and huodong_id are kept as strings and are not interpreted here.
         */
        public String is_discount;
        public String huodong_id;
        public ShopBean shop;
    }

    public static class ShopBean {
        public String title;
        public String freight;
        /**
         * freight and reduceEd_freight arrive together, with is_reduce_pei as a flag string beside
         * them.
         */
        public String is_reduce_pei;
        public String reduceEd_freight;
        /**
         * A nested object whose only kept key is label.
         */
        public PeiTypeBean peiType;
    }

    public static class PeiTypeBean {
        public String label;
    }
}
