/*
 * All values are strings as sent; amount and member_money are not parsed here.
 */
package com.dorronor.mall.model;

/** A created mall order: what to pay and where its detail page is. */
public class OrderCreateBean {
    public String order_id;
    public String amount;
    public String member_money;
    public String link;
}
