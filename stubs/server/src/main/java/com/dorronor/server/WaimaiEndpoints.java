// Stand-in for the app's backend, which can't be had: the waimai shops ("waimai_shops", each with its
// city, position and categories), their categories ("waimai_cates") and products ("waimai_products"):
// shop lists filtered, sorted and paged for the caller's place, the search and its hot words
// ("waimai_hot_words", counted as people search).
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class WaimaiEndpoints {
    /** Shops per page of a shop list. */
    static final int PAGE_SIZE = 5;

    private WaimaiEndpoints() {
    }

    static void register(StubServer s) {
        // {items:[{cate_id,title,childrens:[{cate_id,title}]}]}
        s.on("client/waimai/cate/index", r -> {
            JsonArray top = new JsonArray();
            for (JsonElement e : s.array("waimai_cates")) {
                if ("0".equals(e.getAsJsonObject().get("parent_id").getAsString())) {
                    JsonObject cate = e.getAsJsonObject().deepCopy();
                    cate.add("childrens", children(s, cate.get("cate_id").getAsString()));
                    top.add(cate);
                }
            }
            return Reply.ok(items(top));
        });
        // {lat,lng,cate_id,order,page,average_price "min[-max]",pei_filter,youhui_filter,feature_filter ("a-b")}
        // -> {items}: the caller's city's shops that pass, sorted, one page
        s.on("client/waimai/shop/shoplist", r -> {
            List<JsonObject> shops = cityShops(s, HomeEndpoints.city(s, r).get("city_id").getAsString(), HomeEndpoints.position(r));
            shops.removeIf(shop -> !inCate(s, shop, r.str("cate_id")) || !inPrice(shop, r.str("average_price"))
                    || !hasAll(shop, r.str("pei_filter")) || !hasAll(shop, r.str("youhui_filter"))
                    || !hasAll(shop, r.str("feature_filter")));
            shops.sort(order(r.str("order")));
            return Reply.ok(items(page(shops, r)));
        });
        // {hots:[the most searched words], shops:[{shop_id,title,logo}] the city's best-scored shops}
        s.on("client/waimai/shop/hotsearch", r -> {
            List<JsonObject> words = new ArrayList<>();
            s.array("waimai_hot_words").forEach(e -> words.add(e.getAsJsonObject()));
            words.sort(Comparator.comparingLong(o -> -o.get("times").getAsLong()));
            JsonArray hots = new JsonArray();
            words.stream().limit(8).forEach(w -> hots.add(w.get("keyword")));
            List<JsonObject> shops = cityShops(s, HomeEndpoints.city(s, r).get("city_id").getAsString(), HomeEndpoints.position(r));
            shops.sort(order("score"));
            JsonArray best = new JsonArray();
            for (JsonObject shop : shops) {
                JsonObject info = new JsonObject();
                for (String field : new String[] {"shop_id", "title", "logo"}) info.add(field, shop.get(field));
                best.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.add("hots", hots);
            answer.add("shops", best);
            return Reply.ok(answer);
        });
        // {title,lat,lng,page} -> {color,items:[shop with search_type "waimai" and its products whose names
        // hold the keyword]}: the city's shops whose name or a product's name holds it, nearest first; the
        // keyword counts towards the hot words
        s.on("client/waimai/shop/search", r -> {
            String keyword = r.need("title");
            JsonObject word = StubServer.find(s.array("waimai_hot_words"), "keyword", keyword);
            if (word == null) {
                word = new JsonObject();
                word.addProperty("keyword", keyword);
                word.addProperty("times", 0);
                s.array("waimai_hot_words").add(word);
            }
            word.addProperty("times", word.get("times").getAsLong() + 1);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : cityShops(s, HomeEndpoints.city(s, r).get("city_id").getAsString(), HomeEndpoints.position(r))) {
                JsonArray products = new JsonArray();
                for (JsonElement p : s.array("waimai_products")) {
                    if (p.getAsJsonObject().get("shop_id").equals(shop.get("shop_id"))
                            && p.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                        products.add(p.deepCopy());
                    }
                }
                if (products.size() > 0 || shop.get("title").getAsString().contains(keyword)) {
                    shop.addProperty("search_type", "waimai");
                    shop.add("products", products);
                    found.add(shop);
                }
            }
            JsonObject answer = items(page(found, r));
            answer.addProperty("color", "ff4d5b");
            return Reply.ok(answer);
        });
    }

    private static JsonObject items(JsonElement items) {
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static JsonArray children(StubServer s, String cateId) {
        JsonArray children = new JsonArray();
        for (JsonElement e : s.array("waimai_cates")) {
            if (cateId.equals(e.getAsJsonObject().get("parent_id").getAsString())) children.add(e.deepCopy());
        }
        return children;
    }

    /** The shop is in the category or one of its sub-categories ("" = any). */
    private static boolean inCate(StubServer s, JsonObject shop, String cateId) {
        if (cateId.isEmpty()) return true;
        JsonArray cates = children(s, cateId);
        for (JsonElement c : shop.getAsJsonArray("cate_ids")) {
            if (c.getAsString().equals(cateId) || StubServer.find(cates, "cate_id", c.getAsString()) != null) return true;
        }
        return false;
    }

    /** The shop's average price is within "min" or "min-max" ("" = any). */
    private static boolean inPrice(JsonObject shop, String range) {
        if (range.isEmpty()) return true;
        String[] bounds = range.split("-");
        double price = shop.get("avg_price").getAsDouble();
        return price >= Double.parseDouble(bounds[0]) && (bounds.length < 2 || price <= Double.parseDouble(bounds[1]));
    }

    /** The shop has every filter of "a-b" (delivery, offers, features as the filter popups name them). */
    private static boolean hasAll(JsonObject shop, String filters) {
        for (String filter : filters.split("-")) {
            if (!filter.isEmpty() && !has(shop, filter)) return false;
        }
        return true;
    }

    private static boolean has(JsonObject shop, String filter) {
        Predicate<String> flag = field -> "1".equals(shop.get(field).getAsString());
        switch (filter) {
            case "roof_pei": return flag.test("pei_type");
            case "shop_pei": return !flag.test("pei_type");
            case "free_pei": return shop.get("freight").getAsDouble() == 0;
            case "zero_amount": return shop.get("min_amount").getAsDouble() == 0;
            case "manjian": case "manfan": case "youhui_first": case "coupon":
                return StubServer.find(shop.getAsJsonArray("huodong"), "type", filter) != null;
            default: return shop.has(filter) && flag.test(filter);
        }
    }

    /** The shop list's orders: nearest (juli), best score, most sales, quickest delivery, lowest minimum; default: open shops, nearest first. */
    private static Comparator<JsonObject> order(String order) {
        switch (order) {
            case "juli": return Comparator.comparingDouble(o -> o.get("juli").getAsDouble());
            case "score": return Comparator.comparingDouble(o -> -o.get("avg_score").getAsDouble());
            case "sales": return Comparator.comparingDouble(o -> -o.get("orders").getAsDouble());
            case "ptime": return Comparator.comparingDouble(o -> o.get("pei_time").getAsDouble());
            case "price": return Comparator.comparingDouble(o -> o.get("min_amount").getAsDouble());
            default: return Comparator.comparing((JsonObject o) -> !"1".equals(o.get("yyst").getAsString()))
                    .thenComparingDouble(o -> o.get("juli").getAsDouble());
        }
    }

    /** The request's page (from 1) of the list. */
    private static JsonArray page(List<JsonObject> list, Request r) {
        int page = r.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.str("page")));
        JsonArray out = new JsonArray();
        list.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(out::add);
        return out;
    }

    /**
     * Copies of the city's shops, nearest the position first, each with its distance as juli (metres) and juli_label,
     * and its three best-selling products; at the unknown place {0, 0}, in the data's order, juli 0, juli_label "".
     */
    static List<JsonObject> cityShops(StubServer s, String cityId, double[] at) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : s.array("waimai_shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (cityId.equals(shop.get("city_id").getAsString())) {
                JsonObject copy = shop.deepCopy();
                boolean placed = at[0] != 0 || at[1] != 0;
                double metres = placed ? HomeEndpoints.distance(at, shop) : 0;
                copy.addProperty("juli", Math.round(metres));
                copy.addProperty("juli_label", !placed ? "" : metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
                List<JsonObject> products = new ArrayList<>();
                for (JsonElement p : s.array("waimai_products")) {
                    if (p.getAsJsonObject().get("shop_id").equals(shop.get("shop_id"))) products.add(p.getAsJsonObject());
                }
                products.sort(Comparator.comparingLong(o -> -o.get("sales").getAsLong()));
                copy.add("products", StubServer.GSON.toJsonTree(products.subList(0, Math.min(3, products.size()))));
                shops.add(copy);
            }
        }
        shops.sort(Comparator.comparingDouble(o -> o.get("juli").getAsDouble()));
        return shops;
    }
}
