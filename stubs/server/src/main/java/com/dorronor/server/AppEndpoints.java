// Stand-in for the app's backend, which can't be had: app-wide settings endpoints, answered from
// the data file's "wechat", "config" and "app_info" entries (or the ones a setting names).
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(StubServer s) {
        // SplashActivity: data.data.{app_appid, app_appsecret, wx_friendpay}
        s.on("client/data/get_wechat", r -> {
            JsonObject answer = new JsonObject();
            answer.add("data", object(s, "wechat"));
            return Reply.ok(answer);
        });
        // Main screen (FooterJsonParser): data.config = [{module:"footer",...}, {module:"adv",...}, ...];
        // -Dserver.config=KEY answers the data's KEY instead of "config" (e.g. config_four_tabs).
        s.on("client/data/config", r -> {
            JsonObject answer = new JsonObject();
            answer.add("config", s.array(System.getProperty("server.config", "config")).deepCopy());
            return Reply.ok(answer);
        });
        // Mine screens: kefu_phone, orderModule, customModule, have_signin, signin_link, have_gold, paotui_order_link
        s.on("client/app/info", r -> Reply.ok(appInfo(s)));
    }

    /**
     * The data's "app_info" (the mine tab's layout); -Dserver.app_info=KEY answers the data's KEY instead (e.g.
     * app_info_ucenter, the layout NewMineFragment reads).
     */
    static JsonObject appInfo(StubServer s) throws ApiError {
        return object(s, System.getProperty("server.app_info", "app_info"));
    }

    /** A copy of the data's named object; an error answer when the data has none. */
    static JsonObject object(StubServer s, String name) throws ApiError {
        JsonElement e = s.data().get(name);
        if (e == null || !e.isJsonObject()) throw new ApiError("102", "未配置: " + name);
        return e.getAsJsonObject().deepCopy();
    }
}
