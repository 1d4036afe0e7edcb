// Stand-in for the app's backend, which can't be had: micropages and the mall's home lists, answered from
// the data file's "micropages" (page id -> its modules), "mall_products", "mall_cates", "mall_shops" and
// "mall_orders" entries; the category, activity and product lists and the search ("mall_hot_search").
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

final class MallEndpoints {
    static final int PAGE_SIZE = 10;
    private static final int BARRAGE_SIZE = 10;
    private static final int HOT_SIZE = 10;
    /** The fields of a product that the list cards read (GoodsBean, HpRecommendBean, HpRushBuyBean...). */
    private static final String[] CARD_FIELDS = {"product_id", "shop_id", "cate_id", "true_type", "huodong_type",
            "is_new", "photo", "title", "views", "commission", "price", "huodong_price", "min_price", "max_price"};

    private MallEndpoints() {
    }

    static void register(StubServer s) {
        // {micropage_id} -> {config: the page's modules, each list module with its items, and the lists that
        // modules read beside their own element: barrage, product (first page, with categories), mall (shops)}
        s.on("client/index/micropage", r -> {
            String id = r.need("micropage_id");
            JsonElement page = s.data().has("micropages") ? s.data().getAsJsonObject("micropages").get(id) : null;
            if (page == null || !page.isJsonArray()) throw new ApiError("102", "页面不存在");
            JsonArray config = page.getAsJsonArray().deepCopy();
            JsonObject answer = new JsonObject();
            for (JsonElement e : config) {
                JsonObject module = e.getAsJsonObject();
                String name = module.get("module").getAsString();
                switch (name) {
                    case "qiang": module.add("items", cards(s, p -> "1".equals(str(p, "huodong_type")))); break;
                    case "cut": module.add("items", cards(s, p -> "2".equals(str(p, "huodong_type")))); break;
                    case "pintuan": module.add("items", cards(s, p -> "3".equals(str(p, "huodong_type")))); break;
                    case "tuijian": module.add("items", cards(s, p -> "1".equals(str(p, "is_tuijian")))); break;
                    case "barrage": answer.add("barrage", barrage(s)); break;
                    case "product": answer.add("product", products(s, new JsonObject())); break;
                    case "shop":
                        if ("all".equals(str(module, "from"))) answer.add("mall", shops(s));
                        break;
                    default: break;
                }
            }
            answer.add("config", config);
            return Reply.ok(answer);
        });

        // recent purchases: {items: [{photo, title, format_time}]}
        s.on("mall/index/getBarrage", r -> Reply.ok(barrage(s)));

        // {items: categories with their children}; the category pages ask for the same tree
        Endpoint cates = r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", s.array("mall_cates").deepCopy());
            return Reply.ok(answer);
        };
        s.on("mall/cate/items", cates);
        s.on("mall/cate/all_items", cates);

        // {order, cate_id, type, need_yuyue, page} -> {items: one page of product cards, cate_items}
        s.on("mall/product/index", r -> Reply.ok(products(s, r.body)));

        // {cate_id, title, page} -> {items: one page of the category's products whose names hold the title}
        s.on("mall/product/items", r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", page(found(s, r.body, p -> str(p, "title").contains(r.str("title"))), r.body, MallEndpoints::card));
            return Reply.ok(answer);
        });

        // the activity lists, as mall/product/index but only rush-buy (1), bargain (2) or group-buy (3) goods
        s.on("mall/huodong/qiang/index", r -> Reply.ok(activity(s, r, "1")));
        s.on("mall/huodong/cut/items", r -> Reply.ok(activity(s, r, "2")));
        s.on("mall/huodong/pintuan/index", r -> {
            JsonObject answer = activity(s, r, "3");
            for (JsonElement card : answer.getAsJsonArray("items")) {
                card.getAsJsonObject().add("group_face", card.getAsJsonObject().get("member"));
            }
            return Reply.ok(answer);
        });

        // {items: the most searched keywords}
        s.on("mall/product/hotSearch", r -> {
            List<JsonObject> keywords = new ArrayList<>();
            for (JsonElement e : s.array("mall_hot_search")) keywords.add(e.getAsJsonObject());
            keywords.sort(Comparator.comparingDouble(k -> -number(k, "count", 0)));
            JsonArray items = new JsonArray();
            for (JsonObject k : keywords.subList(0, Math.min(HOT_SIZE, keywords.size()))) items.add(str(k, "keyword"));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });

        // {title, order, cate_id, type, need_yuyue, page} -> {items: one page of the shops whose products' names
        // hold the title, each with those products in the order asked}; a first page counts the keyword's search
        s.on("mall/product/search", r -> {
            String keyword = r.str("title").trim();
            if (!keyword.isEmpty() && number(r.body, "page", 1) <= 1) countSearch(s, keyword);
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject p : found(s, r.body, p -> str(p, "title").contains(keyword))) {
                JsonObject shop = shops.get(str(p, "shop_id"));
                if (shop == null) {
                    JsonObject record = StubServer.find(s.array("mall_shops"), "shop_id", str(p, "shop_id"));
                    if (record == null) continue;
                    shop = record.deepCopy();
                    shop.add("products", new JsonArray());
                    shops.put(str(p, "shop_id"), shop);
                }
                shop.getAsJsonArray("products").add(card(p));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", page(new ArrayList<>(shops.values()), r.body, shop -> shop));
            return Reply.ok(answer);
        });
    }

    private static JsonObject activity(StubServer s, Request r, String huodongType) {
        JsonObject answer = new JsonObject();
        answer.add("items", page(found(s, r.body, p -> huodongType.equals(str(p, "huodong_type"))), r.body, MallEndpoints::card));
        return answer;
    }

    private static void countSearch(StubServer s, String keyword) {
        JsonObject k = StubServer.find(s.array("mall_hot_search"), "keyword", keyword);
        if (k == null) {
            k = new JsonObject();
            k.addProperty("keyword", keyword);
            s.array("mall_hot_search").add(k);
        }
        k.addProperty("count", (long) number(k, "count", 0) + 1);
    }

    /**
     * Products filtered by category (its own or its parent's), type (1 goods, 2 e-ticket) and need_yuyue, in
     * the order asked: score, new, price (low first); freight, ticket, material put free-shipping, e-ticket or
     * goods items first; none: best sellers first.
     */
    static JsonObject products(StubServer s, JsonObject query) {
        JsonObject answer = new JsonObject();
        answer.add("items", page(found(s, query, p -> true), query, MallEndpoints::card));
        answer.add("cate_items", s.array("mall_cates").deepCopy());
        return answer;
    }

    /** The products that pass the test and the query's filters, in the query's order (see products). */
    static List<JsonObject> found(StubServer s, JsonObject query, Predicate<JsonObject> test) {
        String cate = str(query, "cate_id");
        String type = str(query, "type");
        String yuyue = str(query, "need_yuyue");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("mall_products")) {
            JsonObject p = e.getAsJsonObject();
            if (test.test(p) && inCate(s, p, cate)
                    && (type.isEmpty() || type.equals(str(p, "type")))
                    && (yuyue.isEmpty() || yuyue.equals(str(p, "need_yuyue")))) {
                found.add(p);
            }
        }
        Comparator<JsonObject> bySales = Comparator.comparingDouble(p -> -number(p, "sales", 0));
        Comparator<JsonObject> order;
        switch (str(query, "order")) {
            case "score": order = Comparator.comparingDouble(p -> -number(p, "score", 0)); break;
            case "new": order = Comparator.comparingDouble(p -> -number(p, "dateline", 0)); break;
            case "price": order = Comparator.comparingDouble(p -> number(p, "huodong_price", 0)); break;
            case "freight": order = first(p -> number(p, "freight", 0) == 0).thenComparing(bySales); break;
            case "ticket": order = first(p -> "2".equals(str(p, "type"))).thenComparing(bySales); break;
            case "material": order = first(p -> "1".equals(str(p, "type"))).thenComparing(bySales); break;
            default: order = bySales; break;
        }
        found.sort(order);
        return found;
    }

    /** The query's page (from 1) of the items, each as shown. */
    static JsonArray page(List<JsonObject> all, JsonObject query, UnaryOperator<JsonObject> shown) {
        int page = Math.max(1, (int) number(query, "page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(shown.apply(all.get(i)));
        }
        return items;
    }

    /** Whether the product is in the category, its own or its parent's; any category when cate is "". */
    static boolean inCate(StubServer s, JsonObject p, String cate) {
        return cate.isEmpty() || cate.equals(str(p, "cate_id")) || cate.equals(parentCate(s, str(p, "cate_id")));
    }

    private static Comparator<JsonObject> first(Predicate<JsonObject> test) {
        return Comparator.comparingInt(p -> test.test(p) ? 0 : 1);
    }

    private static JsonArray cards(StubServer s, Predicate<JsonObject> test) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.array("mall_products")) {
            if (test.test(e.getAsJsonObject())) items.add(card(e.getAsJsonObject()));
        }
        return items;
    }

    /** A product as the list cards read it, with its rush-buy end and stock and its group-buy members. */
    static JsonObject card(JsonObject p) {
        JsonObject card = new JsonObject();
        for (String field : CARD_FIELDS) {
            if (p.has(field)) card.add(field, p.get(field));
        }
        JsonObject qiang = p.has("qiang") ? p.getAsJsonObject("qiang") : null;
        if (qiang != null) card.add("huodong_ltime", qiang.get("ltime"));
        card.add("huodong_stock", p.get("stock"));
        JsonArray member = new JsonArray();
        if (p.has("pintuan")) {
            for (JsonElement group : p.getAsJsonObject("pintuan").getAsJsonArray("groups")) {
                for (JsonElement face : group.getAsJsonObject().getAsJsonArray("face")) member.add(face);
            }
        }
        card.add("member", member);
        return card;
    }

    /** The parent category id of a child category, "" for a top one or an unknown id. */
    private static String parentCate(StubServer s, String cateId) {
        for (JsonElement e : s.array("mall_cates")) {
            JsonObject top = e.getAsJsonObject();
            if (top.has("children") && StubServer.find(top.getAsJsonArray("children"), "cate_id", cateId) != null) {
                return str(top, "cate_id");
            }
        }
        return "";
    }

    /** {items: shops, cate_items: the top categories} */
    private static JsonObject shops(StubServer s) {
        JsonObject answer = new JsonObject();
        answer.add("items", s.array("mall_shops").deepCopy());
        answer.add("cate_items", topCates(s));
        return answer;
    }

    /** The top categories without their children. */
    static JsonArray topCates(StubServer s) {
        JsonArray cates = new JsonArray();
        for (JsonElement e : s.array("mall_cates")) {
            JsonObject cate = new JsonObject();
            cate.add("cate_id", e.getAsJsonObject().get("cate_id"));
            cate.add("title", e.getAsJsonObject().get("title"));
            cates.add(cate);
        }
        return cates;
    }

    /**
     * The latest paid orders, oldest first (MallFragment shows them in turn, so the newest stays on screen): the
     * buyer's face, nickname (masked) and how long ago.
     */
    private static JsonObject barrage(StubServer s) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonElement e : s.array("mall_orders")) {
            if ("1".equals(str(e.getAsJsonObject(), "pay_status"))) paid.add(e.getAsJsonObject());
        }
        paid.sort(Comparator.comparingDouble(o -> number(o, "dateline", 0)));
        long now = System.currentTimeMillis() / 1000;
        JsonArray items = new JsonArray();
        for (JsonObject order : paid.subList(Math.max(0, paid.size() - BARRAGE_SIZE), paid.size())) {
            JsonObject user = StubServer.find(s.array("users"), "uid", str(order, "uid"));
            String name = user == null ? "" : str(user, "nickname");
            JsonObject item = new JsonObject();
            item.addProperty("photo", user == null ? "" : str(user, "face"));
            item.addProperty("title", name.isEmpty() ? "匿名用户" : name.charAt(0) + "**");
            item.addProperty("format_time", ago(now - (long) number(order, "dateline", now)));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    static String ago(long seconds) {
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return seconds / 60 + "分钟前";
        if (seconds < 86400) return seconds / 3600 + "小时前";
        return seconds / 86400 + "天前";
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double number(JsonObject o, String field, double fallback) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
