/*
 * Holds only error, as a String, so success is the text "0".
 */
package com.dorronor.waimai.model;

/**
 * The answer to "life/zan/zan": error "0" when the like was changed.
 */
public class SameInfoZanBean {
    public String error;
}
