/*
 * Parsed header settings read by the home page; only background_color has a getter, and the rest
 * are read as fields.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

/** The "header" module of the home page: search bar style (defaultX), colours, icons and weather. */
public class HpHeaderBean {
    @SerializedName("default")
    public String defaultX;
    public String background_color;
    public String color;
    public String arrowd;
    public String location;
    public String so_title;
    public String so;
    public WeatherBean weather;

    public String getBackground_color() {
        return background_color;
    }

    /**
     * Weather shown in the header; every value is kept as a display string.
     */
    public static class WeatherBean {
        public String icon;
        public String temperature;
        public String title;
        public String indicator;
    }
}
