/*
 * Keeps a module's raw JsonObject, so it can then be parsed into the bean that matches module.
 */
package com.dorronor.mall.model;

import com.google.gson.JsonObject;

/** One module of a micropage's "config" array: its "module" name and its whole JSON object. */
public class HpJsonWrapper {
    public String module;
    public JsonObject element;

    public HpJsonWrapper(String module, JsonObject element) {
        this.module = module;
        this.element = element;
    }
}
