/*
 * Parses the category icons module; the same ContentBean also serves as a web page menu item.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "cate" module: category icons paged four, five or six (defaultX) per row. */
public class HpCategoryBean {
    /**
     * Icons per row (four, five or six), sent as a string.
     */
    @SerializedName("default")
    public String defaultX;
    public String background_color;
    public String font_color;
    public String font_color_two;
    public List<ContentBean> content;

    /**
     * Getters sit beside the public fields for code that reads through accessor methods.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getFont_color_two() {
        return font_color_two;
    }

    /** A category icon; also a web page menu item (function_name and params of the JS method it calls). */
    public static class ContentBean {
        public String banner;
        public String title;
        public String advlink;
        /**
         * The name of the JS method that a web menu tap calls, with params passed as its argument.
         */
        public String function_name;
        public String params;

        public String getBanner() {
            return banner;
        }

        public String getTitle() {
            return title;
        }
    }
}
