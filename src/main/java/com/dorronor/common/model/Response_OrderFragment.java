/*
 * Puts the page's orders two levels deep, under data then items, beside the error code and
 * message.
 */
package com.dorronor.common.model;

import java.util.ArrayList;

/**
 * The answer of client/waimai/order/index (one page of takeaway orders); error "0" is success.
 */
public class Response_OrderFragment {
    public String error;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<ShopOrderModel> items;
    }
}
