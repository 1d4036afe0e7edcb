/*
 * params stays a raw JsonElement, which may be an object, array, primitive or JSON null, until the
 * named method's parameter type is known.
 */
package com.dorronor.mall.web.pojo;

import com.google.gson.JsonElement;

/**
 * A call from a web page through the bridge: {"function_name": ..., "params": ...}; params is
 * parsed into the named method's parameter type.
 */
public class NativMethodBean {
    public String function_name;
    public JsonElement params;
}
