/*
 * Two public text fields filled from JSON; both stay null if absent.
 */
package com.dorronor.waimai.model;

/**
 * A shop service item: a picture and a title.
 */
public class Items {
    public String images;
    public String title;
}
