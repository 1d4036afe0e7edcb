/*
 * Quick phrases reuse ContactDialoguePage.QuickTextBean, whose fields must match the phrase JSON;
 * for endpoints without a list, data or items stay null.
 */
package com.dorronor.waimai.model;

import com.dorronor.waimai.widget.ContactDialoguePage;

import java.util.ArrayList;

/**
 * The plain answer of the order chat endpoints; "client/waimai/phrase/items" also lists the quick
 * phrases in data.
 */
public class ContactResponseBean {
    public String error;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<ContactDialoguePage.QuickTextBean> items;
    }
}
