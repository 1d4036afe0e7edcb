/*
 * Holds a web page's request for an order action: order_function picks the action and params
 * carries the order's values, all as text. Since order_create_time is a moment and order_end_time
 * a length, both in seconds, adding them gives the moment payment closes, e.g. "1000" and "900"
 * give 1900; both must be parsed first, as adding the Strings would join them into "1000900".
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's "appNativeOrderAction" parameter: the mall order operation (order_function
 * "show_code", "pay", "share", "confirm") and the order's values it needs.
 */
public class NativOrderMethodBean {
    public String order_function;
    public ParamsBean params;

    public static class ParamsBean {
        public String order_id;
        public String order_amount;
        /** When the order was created, Unix seconds as text. */
        public String order_create_time;
        /** How long the order may stay unpaid, seconds as text. */
        public String order_end_time;
        public String order_status;
        public String shop_title;
        public String product_id;
        public String stock_id;
        public String stock_name;
        public String number;
        public String solebuy;
        public String pick_code;
        public String pick_end_time;
        /** "cut" for a bargain order, whose share uses log_id. */
        public String from;
        public String log_id;
    }
}
