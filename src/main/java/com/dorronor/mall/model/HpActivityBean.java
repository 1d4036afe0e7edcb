/*
 * Parsed settings of the coupon-area module: background colour, title picture and picture cells.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "activity" module (coupon area): a title picture and picture cells laid out by style defaultX (stA..stI). */
public class HpActivityBean {
    /**
     * default is a Java keyword, so the JSON key is mapped to defaultX.
     */
    @SerializedName("default")
    public String defaultX;
    public String background_color;
    public TitleBean title;
    public List<ContentBean> content;

    public static class TitleBean {
        public String banner;
        public String advlink;
    }

    public static class ContentBean {
        public String banner;
        public String advlink;
    }
}
