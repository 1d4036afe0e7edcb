/*
 * Same item shape as ShopCouponsBean.ItemsBean, wrapped with the module's heading and shop_id; all
 * values are text, so amounts need parsing before any sum or comparison.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "coupon" module of a yellow page; receive_status "0" = still to be claimed. */
public class YpCouponBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String coupon_id;
        public String title;
        public String coupon_amount;
        public String order_amount;
        public String ltime;
        public String receive_status;
    }
}
