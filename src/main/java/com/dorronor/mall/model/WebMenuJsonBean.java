/*
 * Holds the menu a page requests; each item pairs a function_name with params as plain text, and
 * nothing here checks that the named function exists.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The top menu a web page asks the app to show: title, icon, and items that call JS methods. */
public class WebMenuJsonBean {
    public String title;
    public String icon;
    public String page;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String title;
        public String icon;
        public String function_name;
        public String params;
    }
}
