/*
 * Holds two text ids, shop_id and product_id, and nothing else.
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's shop page parameter (shop detail, home page, yellow page).
 */
public class ShopInfoBean {
    public String shop_id;
    public String product_id;
}
