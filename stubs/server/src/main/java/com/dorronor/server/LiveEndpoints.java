// Stand-in for the app's backend, which can't be had: the live video lists, answered from the data file's
// "lives" (each live of a shop, with its goods), "live_shops" (the shops that go live) and "live_subscribes"
// ({uid, shop_id}: who follows which shop) entries. A live shop is the waimai shop of its id (its page opens that
// shop); the goods of a live are its products, read from "mall_products" or "waimai_products".
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class LiveEndpoints {
    /** A live's status: "0" on now, "1" not started yet, "2" a replay. */
    private static final String LIVING = "0";
    private static final String COMING = "1";
    private static final String REPLAY = "2";
    /** Mall detail link types by huodong_type (0 plain, 1 rush, 2 bargain, 3 group buy), as JHRoute reads them. */
    private static final String[] MALL_LINK_TYPES = {"product", "qProduct", "bProduct", "tProduct"};

    private LiveEndpoints() {
    }

    static void register(StubServer s) {
        // {status: "0" on now, "1" coming, "2" replays; page} -> {items: one page of lives, each with its shop}
        s.on("client/live/index/index", r -> {
            String status = r.str("status").isEmpty() ? LIVING : r.str("status");
            return Reply.ok(page(s, viewer(s, r), l -> status.equals(str(l, "status")), r));
        });

        // {page} -> {items: the lives of the shops the user follows}
        s.on("client/live/subscribe/index", r -> {
            JsonObject user = s.requireUser(r.token);
            return Reply.ok(page(s, user, l -> subscription(s, user, str(l, "shop_id")) != null, r));
        });

        // {shop_id, status: "1" follow, "0" stop} -> {shop: the shop as it now stands}; a user follows a shop once
        s.on("client/live/subscribe/subscribe", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonObject subscription = subscription(s, user, str(shop, "shop_id"));
            if ("0".equals(r.str("status"))) {
                if (subscription != null) s.array("live_subscribes").remove(subscription);
            } else if (subscription == null) {
                subscription = new JsonObject();
                subscription.add("uid", user.get("uid"));
                subscription.add("shop_id", shop.get("shop_id"));
                s.array("live_subscribes").add(subscription);
            }
            JsonObject answer = new JsonObject();
            answer.add("shop", shopCard(s, user, shop));
            return Reply.ok(answer, "0".equals(r.str("status")) ? "已取消关注" : "关注成功");
        });

        // {shop_id, page, status: "2" replays only} -> {shop, items: the shop's lives}
        s.on("client/live/index/shop", r -> {
            JsonObject user = viewer(s, r);
            JsonObject shop = shop(s, r.need("shop_id"));
            String replaysOnly = REPLAY.equals(r.str("status")) ? REPLAY : "";
            JsonObject answer = page(s, user, l -> str(l, "shop_id").equals(str(shop, "shop_id"))
                    && (replaysOnly.isEmpty() || replaysOnly.equals(str(l, "status"))), r);
            answer.add("shop", shopCard(s, user, shop));
            return Reply.ok(answer);
        });
    }

    /** The logged-in user, or null: the lists show to anyone, follows only to a user. */
    private static JsonObject viewer(StubServer s, Request r) {
        try {
            return s.requireUser(r.token);
        } catch (ApiError notLoggedIn) {
            return null;
        }
    }

    /**
     * {items: the page asked for (10 a page) of the lives that pass the test: on now first, then the coming
     * ones soonest first, then the replays latest first}
     */
    private static JsonObject page(StubServer s, JsonObject user, Predicate<JsonObject> test, Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("lives")) {
            if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        found.sort(Comparator.<JsonObject>comparingInt(l -> List.of(LIVING, COMING, REPLAY).indexOf(str(l, "status")))
                .thenComparingDouble(l -> COMING.equals(str(l, "status")) ? number(l, "startTime", 0)
                        : -number(l, "startTime", 0)));
        int page = Math.max(1, (int) number(r.body, "page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * MallEndpoints.PAGE_SIZE; i < Math.min(found.size(), page * MallEndpoints.PAGE_SIZE); i++) {
            JsonObject live = found.get(i).deepCopy();
            JsonObject shop = StubServer.find(s.array("live_shops"), "shop_id", str(live, "shop_id"));
            live.add("shop", shop == null ? new JsonObject() : shopCard(s, user, shop));
            live.add("products", goods(s, live));
            items.add(live);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /**
     * A live's goods, read from the shop's products: a mall product from mall_products, with the link to its detail
     * page, a waimai product from waimai_products.
     */
    private static JsonArray goods(StubServer s, JsonObject live) {
        JsonArray goods = new JsonArray();
        if (!live.has("products")) return goods;
        for (JsonElement e : live.getAsJsonArray("products")) {
            JsonObject item = e.getAsJsonObject();
            boolean mall = "mall".equals(str(item, "product_type"));
            JsonObject product = StubServer.find(s.array(mall ? "mall_products" : "waimai_products"), "product_id",
                    str(item, "product_id"));
            if (product == null) continue;
            item.add("shop_id", product.get("shop_id"));
            item.add("name", product.get("title"));
            item.add("price", product.get("price"));
            item.add("coverImgUrl", product.get("photo"));
            if (mall) {
                int type = (int) number(product, "huodong_type", 0);
                item.addProperty("link", "/willing/" + MALL_LINK_TYPES[type] + "?id=" + str(product, "product_id"));
            }
            goods.add(item);
        }
        return goods;
    }

    private static JsonObject shop(StubServer s, String shopId) throws ApiError {
        JsonObject shop = StubServer.find(s.array("live_shops"), "shop_id", shopId);
        if (shop == null) throw new ApiError("102", "店铺不存在");
        return shop;
    }

    /** The shop as the live screens read it: its followers' count and whether this user follows it. */
    private static JsonObject shopCard(StubServer s, JsonObject user, JsonObject shop) {
        int followers = 0;
        for (JsonElement e : s.array("live_subscribes")) {
            if (str(e.getAsJsonObject(), "shop_id").equals(str(shop, "shop_id"))) followers++;
        }
        JsonObject card = shop.deepCopy();
        card.addProperty("sub_count", String.valueOf(followers));
        card.addProperty("is_subscribe", subscription(s, user, str(shop, "shop_id")) == null ? "0" : "1");
        return card;
    }

    private static JsonObject subscription(StubServer s, JsonObject user, String shopId) {
        if (user == null) return null;
        for (JsonElement e : s.array("live_subscribes")) {
            JsonObject sub = e.getAsJsonObject();
            if (str(sub, "uid").equals(str(user, "uid")) && str(sub, "shop_id").equals(shopId)) return sub;
        }
        return null;
    }
}
