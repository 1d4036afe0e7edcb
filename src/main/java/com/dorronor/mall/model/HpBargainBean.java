/*
 * Parses the bargain module: its layout style, button, title picture, new-tag style and goods.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "cut" (bargain) module. */
public class HpBargainBean {
    /**
     * Gson maps the JSON key "default" here, because default is reserved in Java.
     */
    @SerializedName("default")
    public String defaultX;
    public String button;
    public TitleBean title;
    /**
     * Likewise, "new" is a Java keyword, hence the field name newX.
     */
    @SerializedName("new")
    public NewBean newX;
    public List<ItemsBean> items;

    public static class TitleBean {
        public String style;
        public String photo;
    }

    public static class NewBean {
        public String style;
        public String color;
    }

    public static class ItemsBean {
        public String product_id;
        public String is_new;
        public String photo;
        public String title;
        public String views;
        public String commission;
        public String max_price;
    }
}
