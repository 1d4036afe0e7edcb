/*
 * Carries a whole yellow page reply, filled through the constructor rather than field by field.
 * config keeps each module's raw JSON under its name in a LinkedTreeMap, which iterates in
 * insertion order, so walking it yields the modules in the order they were put in, each still
 * unparsed.
 */
package com.dorronor.mall.model;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

/** A shop's yellow page (mall/shop/yellow): the shop, its takeaway info and its modules by name, in the server's order. */
public class YellowPageBean {
    public String error;
    public String message;
    public YellowShopBean shop;
    public YellowWaiMaiBean waiMai;
    public LinkedTreeMap<String, JsonElement> config;

    public YellowPageBean(String error, String message, YellowShopBean shop, YellowWaiMaiBean waiMai,
                          LinkedTreeMap<String, JsonElement> config) {
        this.error = error;
        this.message = message;
        this.shop = shop;
        this.waiMai = waiMai;
        this.config = config;
    }
}
