/*
 * Flat JSON holder that keeps every value as a String, prices and counts included. Callers parse
 * numbers themselves and must expect null for keys the server leaves out.
 */
package com.dorronor.waimai.model;

/**
 * A product row of the home page lists. huodong_type "0" plain, "1"/"3" at huodong_price;
 * true_type picks the detail page (rush buy, bargain or group buy).
 */
public class HomeProductBean {
    public String product_id;
    public String title;
    public String photo;
    public String price;
    public String max_price;
    public String huodong_type;
    public String huodong_price;
    public String true_type;
    public String is_new;
    public String views;
    public String commission;
}
