/*
 * A flat data holder filled from the list reply. For an order of one kind, the fields of the other
 * kinds stay null, so readers check type or null before use. Amounts and times are text and are
 * parsed where they are used, e.g. pei_amount through Utils.parseDouble for errand payment. The
 * errand screens read from, product, m_addr, s_addr, pei_amount, time and phone, and the getters
 * return the same public fields.
 */
package com.dorronor.common.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One order of the combined order list (client/order/index): type says which kind it is
 * ("waimai", "paotui", "mall", "dinein") and which of the fields below it carries.
 */
public class CommonOrderItemBean {
    public String type;
    public String order_id;
    public String shop_id;
    public String shop_title;
    public String shop_logo;
    public String dateline;
    /**
     * Shown as the order time on the errand detail screen.
     */
    public String time;
    public String amount;
    public String money;
    public String msg;
    public String link;
    /**
     * The errand reorder form fills its phone field from this.
     */
    public String phone;
    public String order_status;
    public String order_status_label;
    public String status_label;
    public String comment_id;
    public String refund_url;
    public String spend_number;
    public String jifen_total;

    // takeaway
    public String product_title;
    public String pei_type;
    public String pay_ltime;
    public String refund_ltime;
    public String shop_jiedan_time;
    public HashMap<String, String> show_btn;
    public ArrayList<OrderdetailModel.ProductBean> products;

    // errand ("from" is "mai" for buy-for-me, "song" for deliver-for-me)
    public String from;
    /**
     * The errand items as separate strings; the errand screens join them with spaces.
     */
    public ArrayList<String> product;
    /**
     * The buy address for "mai" and the pickup address for "song"; the detail screen chooses its
     * label by from.
     */
    public String m_addr;
    public String s_addr;
    public String pei_amount;
    public HashMap<String, String> btn;

    // mall
    public String product_name;
    public String product_photo;
    public String product_price;
    public String product_type;
    public String stock_name;
    public String number;
    public String need_pay;
    public String pay_status;
    public String pay_end_time;
    public String group_diff;
    public String pick_code;
    public String pick_end_time;
    public HashMap<String, String> button;
    public LinkUrls link_urls;
    /** When the payment runs out, in ms; set when the pay button is built. */
    public long endPayTime;

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getDateline() {
        return dateline;
    }

    public String getMsg() {
        return msg;
    }

    public String getFrom() {
        return from;
    }

    public ArrayList<String> getProduct() {
        return product;
    }

    public String getM_addr() {
        return m_addr;
    }

    public String getS_addr() {
        return s_addr;
    }

    public String getPei_amount() {
        return pei_amount;
    }

    public HashMap<String, String> getBtn() {
        return btn;
    }

    /** Web pages of a mall order. */
    public static class LinkUrls {
        public String order_detail;
        public String tuikuan;
        public String tuikuan_info;
        public String pingjia;
        public String cha_pingjia;
        public String cut_detail;
    }
}
