/*
 * Public fields matched to JSON keys by name; items stays null when the answer has none.
 */
package com.dorronor.waimai.model;

import java.util.ArrayList;

/**
 * The answer to "client/waimai/msg/getmsgitems": one page of an order's chat messages.
 */
public class ContactMsgRespBean {
    public String error;
    public DataBean data;

    public static class DataBean {
        public ArrayList<MessageItemBean> items;
    }
}
