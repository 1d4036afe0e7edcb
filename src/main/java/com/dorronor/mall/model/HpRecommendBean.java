/*
 * Parses the recommended goods module; its items carry more price fields than the items of the
 * other modules.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "tuijian" (recommended goods) module. */
public class HpRecommendBean {
    /**
     * Read from the JSON key "default" and renamed, because default is a Java keyword.
     */
    @SerializedName("default")
    public String defaultX;
    public String button;
    public TitleBean title;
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
        /**
         * true_type and huodong_type arrive as strings, like the rest of the row.
         */
        public String true_type;
        public String huodong_type;
        public String is_new;
        public String photo;
        public String title;
        public String views;
        public String commission;
        /**
         * price, huodong_price and max_price arrive side by side, all as strings.
         */
        public String price;
        public String huodong_price;
        public String max_price;
    }
}
