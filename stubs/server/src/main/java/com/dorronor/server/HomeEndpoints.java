// Stand-in for the app's backend, which can't be had: the home pages (micropages of modules), the
// order barrage, the recommended red packet of the city, the update download, and the places a delivery
// can go to. Pages come from the data's "home_pages", cities from "cities", barrage messages from
// "home_barrage", red packets from "home_tj_hongbao", saved addresses from "addresses" (each with its uid).
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        // NewHomeFragment under MainActivity: the "index" page for the caller's place
        s.on("client/index/index", r -> Reply.ok(page(s, r, "index")));
        // {micropage_id}: the named home page (WaiMaiActivity asks for "waimai"); other ids are the mall's pages
        Endpoint mallPage = s.endpoint("client/index/micropage");
        s.on("client/index/micropage", r -> StubServer.find(s.array("home_pages"), "micropage_id", r.need("micropage_id"))
                != null ? Reply.ok(page(s, r, r.need("micropage_id"))) : mallPage.handle(r));
        // the latest order messages of the caller's city: {items:[{photo,title,format_time}]}
        s.on("client/index/getBarrage", r -> Reply.ok(barrage(s, city(s, r))));
        // the cities a delivery place can be in: {items:[{city_id,city_name}]}
        s.on("client/data/city", r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", s.array("cities").deepCopy());
            return Reply.ok(answer);
        });
        // the update check's download (app_info.android_url): a stand-in APK of the newest version
        s.on("client/app/download", r -> Reply.bytes("application/vnd.android.package-archive",
                ("stand-in APK, version " + AppEndpoints.appInfo(s).get("android_version").getAsString())
                        .getBytes(StandardCharsets.UTF_8)));
        // the red packet offered in the caller's city: {hongBao:{type,title,background,background_color,url,items}};
        // a logged-in user takes it: the first time as taken (type "1", 立即使用), after that none
        s.on("client/waimai/index/getTjHongbao", r -> {
            JsonObject answer = new JsonObject();
            JsonObject offer = StubServer.find(s.array("home_tj_hongbao"), "city_id", city(s, r).get("city_id").getAsString());
            JsonObject user = s.user(r.token);
            answer.add("hongBao", offer == null || user == null ? offer : take(s, user, offer));
            return Reply.ok(answer);
        });
    }

    /**
     * The user takes the city's offer once: its packets become the user's member red packets (marked with the
     * offer's city), and the answer is the offer as taken (type "1"); null when the user has taken it before.
     */
    private static JsonObject take(StubServer s, JsonObject user, JsonObject offer) {
        JsonArray hongbaos = s.array("waimai_member_hongbaos");
        for (JsonObject mine : MineEndpoints.mine(s, "waimai_member_hongbaos", user, MineEndpoints.byNumber("hongbao_id"))) {
            if (offer.get("city_id").equals(mine.get("tj_city_id"))) return null;
        }
        for (JsonElement e : offer.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject hongbao = new JsonObject();
            hongbao.addProperty("hongbao_id", StubServer.nextId(hongbaos, "hongbao_id"));
            hongbao.add("uid", user.get("uid"));
            hongbao.add("title", item.get("title").getAsString().isEmpty() ? offer.get("title") : item.get("title"));
            hongbao.add("amount", item.get("amount"));
            hongbao.add("min_amount", item.get("min_amount"));
            hongbao.addProperty("limit_time_label", String.format("%tF到期", item.get("dateline").getAsLong() * 1000));
            hongbao.addProperty("shop_id", "0");
            hongbao.add("tj_city_id", offer.get("city_id"));
            hongbaos.add(hongbao);
        }
        JsonObject taken = offer.deepCopy();
        taken.addProperty("type", "1");
        return taken;
    }

    /**
     * {config:[modules], city_id, barrage:{items}, waimai:{items}}: the page's modules,
     * the city nearest the caller, its barrage, and its shops nearest first; a "waimai_shop" module gets the
     * city's best-scored shops as its items.
     */
    private static JsonObject page(StubServer s, Request r, String id) throws ApiError {
        JsonObject page = StubServer.find(s.array("home_pages"), "micropage_id", id);
        if (page == null) throw new ApiError("103", "页面不存在: " + id);
        JsonObject city = city(s, r);
        String cityId = city.get("city_id").getAsString();
        double[] at = position(r);
        List<JsonObject> shops = WaimaiEndpoints.cityShops(s, cityId, at);
        JsonArray config = page.getAsJsonArray("config").deepCopy();
        for (JsonElement module : config) {
            if ("waimai_shop".equals(module.getAsJsonObject().get("module").getAsString())) {
                List<JsonObject> best = new ArrayList<>(shops);
                best.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("avg_score").getAsDouble()));
                module.getAsJsonObject().add("items", StubServer.GSON.toJsonTree(best.subList(0, Math.min(5, best.size()))));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("config", config);
        answer.addProperty("city_id", cityId);
        answer.add("barrage", barrage(s, city));
        JsonObject waimai = new JsonObject();
        waimai.add("items", StubServer.GSON.toJsonTree(shops.subList(0, Math.min(WaimaiEndpoints.PAGE_SIZE, shops.size()))));
        answer.add("waimai", waimai);
        return answer;
    }

    /** The city's ten latest barrage messages, newest first, their time told as "N分钟前". */
    private static JsonObject barrage(StubServer s, JsonObject city) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : s.array("home_barrage")) {
            if (e.getAsJsonObject().get("city_id").getAsString().equals(city.get("city_id").getAsString())) {
                items.add(e.getAsJsonObject());
            }
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> -o.get("dateline").getAsLong()));
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject item : items.subList(0, Math.min(10, items.size()))) {
            long minutes = Math.max(0, now - item.get("dateline").getAsLong()) / 60;
            JsonObject message = new JsonObject();
            message.add("photo", item.get("photo"));
            message.add("title", item.get("title"));
            message.addProperty("format_time", minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前"
                    : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前");
            out.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", out);
        return answer;
    }

    /**
     * The caller's position {lat, lng}: the body's lat/lng when given, else the app's location header
     * "KT-UxLocation" ("lat,lng"); {0, 0} when neither is known.
     */
    static double[] position(Request r) {
        try {
            if (!r.str("lat").isEmpty() && !r.str("lng").isEmpty()) {
                return new double[] {Double.parseDouble(r.str("lat")), Double.parseDouble(r.str("lng"))};
            }
            String[] header = r.form.getOrDefault("KT-UxLocation", "0,0").split(",");
            return new double[] {Double.parseDouble(header[0]), Double.parseDouble(header[1])};
        } catch (RuntimeException e) {
            return new double[] {0, 0};
        }
    }

    /** The city nearest the caller's position; without one, the city of header "KT-UxCityId", else the first. */
    static JsonObject city(StubServer s, Request r) throws ApiError {
        JsonArray cities = s.array("cities");
        if (cities.size() == 0) throw new ApiError("102", "未配置: cities");
        double[] at = position(r);
        if (at[0] == 0 && at[1] == 0) {
            JsonObject named = StubServer.find(cities, "city_id", r.form.getOrDefault("KT-UxCityId", ""));
            return named != null ? named : cities.get(0).getAsJsonObject();
        }
        JsonObject nearest = null;
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            if (nearest == null || distance(at, c) < distance(at, nearest)) nearest = c;
        }
        return nearest;
    }

    /** Metres between the position {lat, lng} and the object's lat/lng (great-circle distance). */
    static double distance(double[] at, JsonObject o) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(o.get("lat").getAsDouble());
        double dLng = Math.toRadians(o.get("lng").getAsDouble() - at[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
