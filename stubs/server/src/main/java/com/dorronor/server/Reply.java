// Stand-in for the app's backend, which can't be had: a success answer (JSON data or raw bytes).
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
    public final JsonElement data;
    public final String message;
    public final String contentType;
    public final byte[] bytes;

    private Reply(JsonElement data, String message, String contentType, byte[] bytes) {
        this.data = data;
        this.message = message;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** {"error":"0","message":"success","data":data} */
    public static Reply ok(JsonElement data) {
        return ok(data, "success");
    }

    public static Reply ok(JsonElement data, String message) {
        return new Reply(data == null ? new JsonObject() : data, message, null, null);
    }

    /** Raw body, e.g. an image. */
    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(null, null, contentType, bytes);
    }
}
