/*
 * Holds one goods row; both huodong_price and a min and max price are kept, so either can be
 * shown.
 */
package com.dorronor.mall.model;

/** A goods row of the mall goods list. */
public class GoodsListBean {
    public String product_id;
    public String true_type;
    public String huodong_type;
    public String photo;
    public String title;
    public String commission;
    public String huodong_price;
    public String min_price;
    public String max_price;
}
