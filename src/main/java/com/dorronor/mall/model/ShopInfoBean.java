/*
 * Plain holder for a shop's summary values, all kept as text.
 */
package com.dorronor.mall.model;

/** The shop of a goods detail. */
public class ShopInfoBean {
    public String shop_id;
    public String logo;
    public String title;
    public String collects;
    public String products;
    public String phone;
}
