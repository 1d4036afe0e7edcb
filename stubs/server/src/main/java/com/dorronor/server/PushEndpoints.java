// Stand-in for the app's backend, which can't be had: binding the device's push registration id to the
// logged-in user, kept as the user's "register_id" in the data file's "users".
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PushEndpoints {
    private PushEndpoints() {
    }

    static void register(StubServer s) {
        // {register_id} -> {}: the device now pushes to this user alone
        s.on("client/bind/bind", r -> {
            JsonObject user = s.requireUser(r.token);
            String registerId = r.need("register_id");
            for (JsonElement e : s.array("users")) {
                if (registerId.equals(MallEndpoints.str(e.getAsJsonObject(), "register_id"))) {
                    e.getAsJsonObject().remove("register_id");
                }
            }
            user.addProperty("register_id", registerId);
            return Reply.ok(new JsonObject(), "绑定成功");
        });
    }
}
