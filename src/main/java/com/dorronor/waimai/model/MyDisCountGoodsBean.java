/*
 * Public fields with a few getters over them, so items and title can also be read directly. Each
 * goods entry keeps price and oldprice as text and has a nested shop that holds only its title.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page "waimai_discount" module: a title banner and discounted waimai goods.
 */
public class MyDisCountGoodsBean {
    public TitleBean title;
    public List<DiscountGoodsBean> items;

    public List<DiscountGoodsBean> getItems() {
        return items;
    }

    public static class TitleBean {
        public String banner;
        public String advlink;

        public String getBanner() {
            return banner;
        }
    }

    public static class DiscountGoodsBean {
        public String product_id;
        public String shop_id;
        public String title;
        public String photo;
        public String price;
        public String oldprice;
        public String disclabel;
        /**
         * Null when the goods entry has no shop object, so reading shop.title needs a null check.
         */
        public ShopBean shop;

        public static class ShopBean {
            public String title;
        }
    }
}
