// Stand-in for the app's backend, which can't be had: micropages and the mall's home lists, answered from
// the data file's "micropages" (page id -> its modules), "mall_products", "mall_cates", "mall_shops" and
// "mall_orders" entries.
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class MallEndpoints {
    static final int PAGE_SIZE = 10;
    private static final int BARRAGE_SIZE = 10;
    /** The fields of a product that the list cards read (GoodsBean, HpRecommendBean, HpRushBuyBean...). */
    private static final String[] CARD_FIELDS = {"product_id", "shop_id", "cate_id", "true_type", "huodong_type",
            "is_new", "photo", "title", "views", "commission", "price", "huodong_price", "max_price"};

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

        // {items: categories with their children}
        s.on("mall/cate/items", r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", s.array("mall_cates").deepCopy());
            return Reply.ok(answer);
        });

        // {order, cate_id, type, need_yuyue, page} -> {items: one page of product cards, cate_items}
        s.on("mall/product/index", r -> Reply.ok(products(s, r.body)));
    }

    /**
     * Products filtered by category (its own or its parent's), type (1 goods, 2 e-ticket) and need_yuyue, in
     * the order asked: score, new, price (low first); freight, ticket, material put free-shipping, e-ticket or
     * goods items first; none: best sellers first.
     */
    static JsonObject products(StubServer s, JsonObject query) {
        String cate = str(query, "cate_id");
        String type = str(query, "type");
        String yuyue = str(query, "need_yuyue");
        int page = Math.max(1, (int) number(query, "page", 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("mall_products")) {
            JsonObject p = e.getAsJsonObject();
            if ((cate.isEmpty() || cate.equals(str(p, "cate_id")) || cate.equals(parentCate(s, str(p, "cate_id"))))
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
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            items.add(card(found.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.add("cate_items", s.array("mall_cates").deepCopy());
        return answer;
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
    private static JsonObject card(JsonObject p) {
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
        JsonArray cates = new JsonArray();
        for (JsonElement e : s.array("mall_cates")) {
            JsonObject cate = new JsonObject();
            cate.add("cate_id", e.getAsJsonObject().get("cate_id"));
            cate.add("title", e.getAsJsonObject().get("title"));
            cates.add(cate);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", s.array("mall_shops").deepCopy());
        answer.add("cate_items", cates);
        return answer;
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
