/*
 * Plain holder of a delivery label and its two colour strings, read through getters; nothing here
 * parses or normalizes the colours.
 */
package com.dorronor.waimai.overlay;

/**
 * A shop's delivery kind as the shop lists show it: the label, its text colour and its border
 * colour (hex, with or without "#").
 */
public class PeiTypeBean {
    public String label;
    public String color;
    public String line_color;

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public String getLine_color() {
        return line_color;
    }
}
