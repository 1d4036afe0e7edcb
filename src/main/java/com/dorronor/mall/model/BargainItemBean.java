/*
 * One parsed row of the bargain order list. Counts, amounts and times all arrive as strings and
 * are not parsed here. endPayTime is the only field not filled from the response.
 */
package com.dorronor.mall.model;

import java.util.Map;

/** A row of my bargain orders; button maps a button key to "1" when shown. */
public class BargainItemBean {
    public String order_id;
    public String shop_id;
    public String shop_title;
    public String shop_logo;
    public String product_id;
    public String product_name;
    public String product_photo;
    public String stock_id;
    public String stock_name;
    public String type;
    public String number;
    public String amount;
    public String need_pay;
    public String heji;
    public String cut_number;
    public String yu_number;
    public String endtime;
    public String status_label;
    public String order_status;
    public String pay_end_time;
    public String pick_code;
    public String pick_end_time;
    public Map<String, String> button;
    /**
     * Links to the row's detail and follow-up pages, one field per page kind, parsed from the
     * nested link_urls object.
     */
    public LinkUrlsBean link_urls;
    /** When the payment runs out, in ms; set when the pay button is built. */
    public long endPayTime;

    public static class LinkUrlsBean {
        public String order_detail;
        public String cut_detail;
        public String pingjia;
        public String cha_pingjia;
        public String tuikuan;
        public String tuikuan_info;
    }
}
