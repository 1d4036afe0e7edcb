// Stand-in for the app's backend, which can't be had: one received request (form fields API, data, TOKEN).
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Request {
    /** Form field API, e.g. "client/data/config". */
    public final String endpoint;
    /** Form field data parsed as JSON ({} when missing or empty). */
    public final JsonObject body;
    /** Form field TOKEN ("" when missing). */
    public final String token;
    /** All form fields as received, with the location headers KT-UxLocation and KT-UxCityId. */
    public final Map<String, String> form;

    public Request(String endpoint, JsonObject body, String token, Map<String, String> form) {
        this.endpoint = endpoint;
        this.body = body;
        this.token = token;
        this.form = form;
    }

    /** A body field as a string, "" when missing or null. */
    public String str(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A body field that must be present and not empty. */
    public String need(String name) throws ApiError {
        String v = str(name).trim();
        if (v.isEmpty()) throw ApiError.badParam("缺少参数: " + name);
        return v;
    }

    @Override
    public String toString() {
        return endpoint + " " + body + (token.isEmpty() ? "" : " TOKEN=" + token);
    }
}
