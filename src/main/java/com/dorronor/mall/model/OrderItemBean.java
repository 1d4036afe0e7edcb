/*
 * One parsed row of the activity order list, holding the shop, the goods, the payment state, the
 * pickup code and per-row button flags.
 */
package com.dorronor.mall.model;

import java.util.Map;

/** A row of my rush-buy / activity orders; from is the activity ("cut", "pintuan", ...). */
public class OrderItemBean {
    public String order_id;
    public String from;
    public String shop_id;
    public String shop_title;
    public String shop_logo;
    public String product_name;
    public String product_photo;
    public String product_type;
    public String product_price;
    public String stock_name;
    public String number;
    public String amount;
    public String need_pay;
    public String pay_status;
    public String status_label;
    public String group_diff;
    public String pay_end_time;
    public String order_status;
    public String pick_code;
    public String pick_end_time;
    /**
     * Maps a server button key to its flag; looking up a key that is absent gives null.
     */
    public Map<String, String> button;
    public LinkUrlsBean link_urls;
    /** When the payment runs out, in ms; set when the pay button is built. */
    public long endPayTime;

    /**
     * Links to the row's follow-up pages; among the order row types, only this one has
     * pintuan_share.
     */
    public static class LinkUrlsBean {
        public String order_detail;
        public String cut_detail;
        public String pintuan_share;
        public String pingjia;
        public String cha_pingjia;
        public String tuikuan;
        public String tuikuan_info;
    }
}
