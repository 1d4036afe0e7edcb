/*
 * Holds the tiers as parsed, in the order the JSON array lists them. Amounts stay strings, so
 * comparing an order total against order_amount needs parsing first.
 */
package com.dorronor.waimai.model;

import java.util.ArrayList;

/**
 * A shop's full-reduction tiers: coupon_amount off once the order reaches order_amount.
 */
public class ManJianInfoBean {
    private ArrayList<ConfigBean> config;

    public ArrayList<ConfigBean> getConfig() {
        return config;
    }

    public static class ConfigBean {
        private String order_amount;
        private String coupon_amount;

        public String getOrder_amount() {
            return order_amount;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }
    }
}
