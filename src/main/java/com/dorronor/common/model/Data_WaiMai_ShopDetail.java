/*
 * Models a takeaway product as a tree: the outer class wraps one DetailEntity, which carries
 * prices, flags and stock plus two nested lists, specs for sizes and specification for attribute
 * choices. The same DetailEntity type is reused wherever a product record appears, such as
 * ShopDetail's menu categories, so changing its fields touches every record that carries products.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * The data of a takeaway product's detail, and the product record that shop menus, ads and
 * recommendations carry (DetailEntity). Prices are numbers as text; flags are "1"/"0".
 */
public class Data_WaiMai_ShopDetail {
    public DetailEntity detail;

    /**
     * Serializable so it can travel inside Serializable holders; SpecsEntity and
     * SpecificationEntity must stay Serializable too, or Java serialization of a product fails on
     * the first list element.
     */
    public static class DetailEntity implements Serializable {
        public String product_id;
        public String shop_id;
        public String cate_id;
        public String cat_id;
        public String cate_str;
        public String title;
        public String photo;
        public String intro;
        public String unit;
        public String sales;
        public String good;
        /**
         * price, oldprice and diffprice are text, so any arithmetic on them needs parsing first.
         */
        public String price;
        public String oldprice;
        public String diffprice;
        public String package_price;
        public String is_spec;
        public String is_must;
        public String is_discount;
        public String disclabel;
        public String quotalabel;
        public String is_half;
        public String halflabel;
        public String chucan_time_label;
        /** Stock left. */
        public int sale_sku;
        /** The least number that can be bought. */
        public int start_selling;
        /** The product's sizes, each with its own price and stock (is_spec "1"). */
        public List<SpecsEntity> specs;
        /** The product's attributes, each with the values to choose from. */
        public List<SpecificationEntity> specification;

        public static class SpecsEntity implements Serializable {
            public String spec_id;
            public String spec_name;
            public String spec_photo;
            public String price;
            public String oldprice;
            public String diffprice;
            public String package_price;
            public String is_discount;
            public int sale_sku;
            public int start_selling;
        }

        public static class SpecificationEntity implements Serializable {
            public String key;
            public String[] val;
        }
    }
}
