/*
 * Holds a list of a shop's coupons; amounts, ltime and receive_status are all text, so a check
 * against "0" is a string comparison, not a numeric one.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A mall shop's coupons; receive_status "0" = still to be claimed. */
public class ShopCouponsBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String coupon_id;
        public String title;
        public String order_amount;
        public String coupon_amount;
        public String ltime;
        public String receive_status;
    }
}
