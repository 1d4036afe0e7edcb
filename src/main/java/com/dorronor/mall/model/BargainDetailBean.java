/*
 * Holds a parsed bargain detail; field names follow the response's JSON keys, and all counts and
 * amounts stay strings as sent.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A started bargain: goods, helpers, and how far it got (number of helpers needed). */
public class BargainDetailBean {
    public ProductInfoBean product_info;
    public List<BargainUserInfoBean> userinfo;
    public String number;
    public String cut_number;
    public String cut_price;

    public static class ProductInfoBean {
        public String photo;
        public String title;
        public String price;
        public String yu_price;
    }
}
