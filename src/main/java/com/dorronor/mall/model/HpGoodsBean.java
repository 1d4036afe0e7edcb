/*
 * Parses the goods list module: list style, button and new-tag style.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

/** The "product" module: list style (defaultX "one"/"two"), button and new-tag style. */
public class HpGoodsBean {
    @SerializedName("default")
    public String defaultX;
    public String button;
    /**
     * new is reserved in Java, so the JSON key maps to newX.
     */
    @SerializedName("new")
    public NewBean newX;

    public static class NewBean {
        public String style;
        public String color;
    }
}
