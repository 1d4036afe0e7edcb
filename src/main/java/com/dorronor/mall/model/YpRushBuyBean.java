/*
 * Holds the module's heading, shop_id and goods, each with huodong_price and huodong_stock as text
 * for the caller to parse.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "qiang" module of a yellow page. */
public class YpRushBuyBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String product_id;
        public String photo;
        public String title;
        public String huodong_price;
        public String huodong_stock;
    }
}
