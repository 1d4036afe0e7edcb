// Stand-in for the app's backend, which can't be had: binding the device's push registration id to the
// logged-in user (by client/bind/bind or with a login), kept as the user's "register_id" in the data file's "users".
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PushEndpoints {
    private PushEndpoints() {
    }

    static void register(StubServer s) {
        // {register_id} -> {}: the device now pushes to this user alone
        s.on("client/bind/bind", r -> {
            bind(s, s.requireUser(r.token), r.need("register_id"));
            return Reply.ok(new JsonObject(), "绑定成功");
        });
    }

    /** The device of this registration id now pushes to this user alone (also a login's register_id). */
    static void bind(StubServer s, JsonObject user, String registerId) {
        for (JsonElement e : s.array("users")) {
            if (registerId.equals(MallEndpoints.str(e.getAsJsonObject(), "register_id"))) {
                e.getAsJsonObject().remove("register_id");
            }
        }
        user.addProperty("register_id", registerId);
        System.out.println("Push " + registerId + " bound to user " + MallEndpoints.str(user, "uid")); // the push service's record
    }
}
