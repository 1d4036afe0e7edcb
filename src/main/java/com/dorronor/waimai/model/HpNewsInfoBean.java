/*
 * Flat JSON holder for one news row. type is a String, so its values are the texts "0" and "1",
 * not numbers.
 */
package com.dorronor.waimai.model;

/**
 * A news row of the home page lists; type "0" text and pictures, "1" video.
 */
public class HpNewsInfoBean {
    public String title;
    public String from;
    public String type;
    public String comments;
    public String dateline_label;
    public String advlink;
}
