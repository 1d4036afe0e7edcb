/*
 * Keeps a single key of the answer. Other keys are ignored, and the getter returns null when the
 * key is absent.
 */
package com.dorronor.waimai.model;

/**
 * What the waimai order list reads of "client/app/info": the errand order link.
 */
public class MineFunctionsBean {
    private String paotui_order_link;

    public String getPaotui_order_link() {
        return paotui_order_link;
    }
}
