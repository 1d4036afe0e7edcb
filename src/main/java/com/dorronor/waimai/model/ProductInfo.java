/*
 * Flat public-field holder; prices, oldprice included, and good stay strings from the JSON.
 */
package com.dorronor.waimai.model;

/**
 * A product shown under a recommended shop.
 */
public class ProductInfo {
    public String product_id;
    public String shop_id;
    public String title;
    public String photo;
    public String price;
    public String oldprice;
    public String good;
}
