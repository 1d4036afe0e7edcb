/*
 * Public JSON fields for the mine page. The switches are the text "1", and customModule is a list
 * of lists in which each inner list is one group of entries.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The "mine" page configuration of "client/app/info": sign-in and gold switches, the order
 * shortcuts and the groups of function entries.
 */
public class MineFunctionBean {
    /** "1" shows sign-in. */
    public String have_signin;
    public String signin_link;
    /** "1" shows gold and points. */
    public String have_gold;
    public List<OrderConfig> orderModule;
    /** Groups of entries: the first is the row under the profile, the next three the lists. */
    public List<List<Functions>> customModule;

    public static class OrderConfig {
        public String title;
        public String photo;
        public String link;
        /** "1" when the entry needs login. */
        public String login;
    }

    public static class Functions {
        public String title;
        public String intro;
        public String photo;
        public String link;
        /** "order_reminder" opens the reminders. */
        public String type;
        /** A phone number to call instead of the link. */
        public String phone;
    }
}
