/*
 * Holds one row of the order list, a lighter record than OrderdetailModel that shares its
 * ProductBean baskets and its show_btn map of visible buttons. Amounts, times and scores are text,
 * so, say, pay_ltime "15" is 900 seconds to set against dateline.
 */
package com.dorronor.common.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One takeaway order of the order list (client/waimai/order/index). dateline is Unix seconds as
 * text, pay_ltime and refund_ltime minutes.
 */
public class ShopOrderModel {
    public String order_id;
    public String shop_id;
    public String amount;
    public String pei_type;
    public String refund_url;
    public String shop_title;
    public String shop_logo;
    public String dateline;
    public String time;
    public String money;
    public String msg;
    public String phone;
    public String pay_ltime;
    public String refund_ltime;
    public String shop_jiedan_time;
    public String spend_number;
    public String jifen_total;
    public String comment_id;
    public String default_shop_score;
    public String default_peisong_score;
    /** The buttons to show: server key -> "1". */
    public HashMap<String, String> show_btn;
    /**
     * Reuses OrderdetailModel.ProductBean, so a basket here has the same shape as in the detail
     * answer.
     */
    public ArrayList<OrderdetailModel.ProductBean> products;

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getRefund_url() {
        return refund_url;
    }
}
