/*
 * Plain holder for one stock entry; stock, price and huodong_price are text and must be parsed by
 * the caller before any arithmetic.
 */
package com.dorronor.mall.model;

/** A stock entry of a goods: stock_name is the attribute value ids joined with "_", stock_real_name their titles. */
public class StockInfoBean {
    public String attr_stock_id;
    public String stock_name;
    public String stock_real_name;
    public String stock;
    public String price;
    public String huodong_price;
    public String photo;
}
