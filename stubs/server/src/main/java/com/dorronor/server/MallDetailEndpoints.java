// Stand-in for the app's backend, which can't be had: a mall product's detail (specs, stock, prices, its
// rush-buy, bargain or group-buy terms, coupons, evaluations, shop), its start reminder and share poster,
// bargains and group orders, answered from the data file's "mall_products", "mall_shops", "mall_comments",
// "mall_coupons", "mall_collects", "mall_orders", "addresses" and "users" entries, with the users' reminders in
// "mall_warns" and their bargains (each with its cuts) in "mall_cut_logs".
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MallDetailEndpoints {
    /** The fields of a product that the detail shows as they are. */
    private static final String[] DETAIL_FIELDS = {"product_id", "title", "photo", "photos", "intro", "rules",
            "min_price", "max_price", "huodong_price", "stock", "commission", "pei_type", "buy_number", "end_time",
            "label_list", "attrgroups", "stock_items"};

    private MallDetailEndpoints() {
    }

    static void register(StubServer s) {
        // {product_id} -> the product: its activity ("0" with huodong naming it and huodong_stime while it has
        // not started), rush-buy terms with what the asker may still buy, the bargain's end and how many opened
        // it, the groups open to the asker (not full, not ended, not the asker's own), the asker's collect and
        // reminder, the shop's coupons, the latest evaluation and the shop
        s.on("mall/product/detail", r -> {
            JsonObject p = product(s, r.need("product_id"));
            String pid = str(p, "product_id");
            String uid = MallShopEndpoints.uid(s, r);
            JsonObject detail = new JsonObject();
            for (String field : DETAIL_FIELDS) {
                if (p.has(field)) detail.add(field, p.get(field));
            }
            detail.addProperty("length", p.has("attrgroups") ? p.getAsJsonArray("attrgroups").size() : 0);
            boolean upcoming = upcoming(p);
            detail.addProperty("huodong_type", upcoming ? "0" : str(p, "huodong_type"));
            detail.addProperty("huodong", upcoming ? terms(p).getKey() : "");
            detail.addProperty("huodong_stime", upcoming ? str(terms(p).getValue(), "stime") : "");
            if (p.has("qiang")) {
                JsonObject qiang = p.getAsJsonObject("qiang").deepCopy();
                long left = (long) number(qiang, "limit_num", 0) - bought(s, uid, pid);
                qiang.addProperty("limit_num", String.valueOf(Math.max(0, left)));
                detail.add("qiang", qiang);
            }
            if (p.has("cut_info")) {
                JsonObject cut = new JsonObject();
                cut.add("ltime", p.getAsJsonObject("cut_info").get("ltime"));
                cut.addProperty("number", String.valueOf(byProduct(s, "mall_cut_logs", pid).size()));
                detail.add("cut_info", cut);
            }
            if (p.has("pintuan")) {
                JsonObject pintuan = new JsonObject();
                pintuan.add("number", p.getAsJsonObject("pintuan").get("number"));
                JsonArray open = new JsonArray();
                for (JsonElement g : p.getAsJsonObject("pintuan").getAsJsonArray("groups")) {
                    if (isOpen(g.getAsJsonObject()) && !uid.equals(str(g.getAsJsonObject(), "uid"))) open.add(g);
                }
                pintuan.add("groups", open);
                detail.add("pintuan", pintuan);
            }
            detail.addProperty("is_collect", MallShopEndpoints.collect(s, uid, "mall_product", pid) == null ? "0" : "1");
            detail.addProperty("is_warn", warn(s, uid, pid) == null ? "0" : "1");
            JsonObject shop = MallShopEndpoints.shop(s, str(p, "shop_id"));
            JsonObject shopinfo = new JsonObject();
            for (String field : new String[]{"shop_id", "logo", "title", "collects", "phone"}) shopinfo.add(field, shop.get(field));
            shopinfo.addProperty("products", String.valueOf(MallShopEndpoints.byShop(s, "mall_products", str(shop, "shop_id")).size()));
            detail.add("shopinfo", shopinfo);
            detail.addProperty("chat_url", s.url() + "mall/chat?shop_id=" + str(shop, "shop_id"));
            detail.add("coupons", MallShopEndpoints.coupons(s, str(shop, "shop_id"), uid));
            List<JsonObject> comments = byProduct(s, "mall_comments", pid);
            JsonObject latest = comments.stream().max(Comparator.comparingDouble(c -> number(c, "dateline", 0))).orElse(null);
            detail.addProperty("comments", String.valueOf(comments.size()));
            detail.addProperty("commenturl", s.url() + "mall/comments?product_id=" + pid);
            if (latest != null) {
                JsonObject comment = latest.deepCopy();
                JsonObject user = StubServer.find(s.array("users"), "uid", str(latest, "uid"));
                comment.addProperty("nickname", user == null ? "匿名用户" : str(user, "nickname"));
                comment.addProperty("face", user == null ? "" : str(user, "face"));
                detail.add("comment", comment);
            }
            return Reply.ok(detail);
        });

        // {product_id} (login): reminds the user when the product's activity starts; set once
        s.on("mall/product/huodong_warn", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject p = product(s, r.need("product_id"));
            if (!upcoming(p)) throw new ApiError("102", "活动已开始或已结束");
            if (warn(s, uid, str(p, "product_id")) != null) throw new ApiError("109", "您已设置过提醒");
            JsonObject warn = new JsonObject();
            warn.addProperty("uid", uid);
            warn.addProperty("product_id", str(p, "product_id"));
            warn.addProperty("stime", str(terms(p).getValue(), "stime"));
            s.array("mall_warns").add(warn);
            return Reply.ok(new JsonObject(), "设置成功，活动开始时提醒您");
        });

        // {product_id, type} -> {items: the poster: what sharing sends, the product's picture, title, prices and
        // shop, the QR code of its link (a PNG data URL) and the sharing user}; type "1" (sharing for the
        // commission, login) puts the sharer's id into the link
        s.on("mall/product/share", r -> {
            JsonObject user = "1".equals(r.str("type")) ? s.requireUser(r.token) : s.user(r.token);
            JsonObject p = product(s, r.need("product_id"));
            String kind;
            switch (str(p, "huodong_type")) {
                case "1": kind = "qProduct"; break;
                case "2": kind = "bProduct"; break;
                case "3": kind = "tProduct"; break;
                default: kind = "product"; break;
            }
            String sharer = "1".equals(r.str("type")) ? "share_id=" + str(user, "uid") + "&" : "";
            JsonObject share = new JsonObject();
            share.add("photo", p.get("photo"));
            share.add("title", p.get("title"));
            share.add("info", p.get("intro"));
            share.addProperty("link", s.url() + "willing/" + kind + "?" + sharer + "id=" + str(p, "product_id"));
            share.addProperty("have_wx_app", "0");
            JsonObject items = new JsonObject();
            items.add("share_info", share);
            for (String field : new String[]{"photo", "title", "huodong_type", "huodong_price", "min_price", "max_price"}) {
                items.add(field, p.get(field));
            }
            items.add("shop_title", MallShopEndpoints.shop(s, str(p, "shop_id")).get("title"));
            items.addProperty("qrcode", qrCode(str(share, "link")));
            if (user != null) items.add("userinfo", userinfo(user));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });

        // {product_id, number, is_ziti, addr_id, attr_stock_id} (login): opens the user's bargain of the product
        // (delivered to the user's address unless is_ziti is "1"), with the user's own first cut; one open
        // bargain a product -> {url: its page}
        s.on("mall/huodong/cut/open_huohong", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject p = product(s, r.need("product_id"));
            if (!"2".equals(str(p, "huodong_type")) || upcoming(p)
                    || number(p.getAsJsonObject("cut_info"), "ltime", 0) < MallShopEndpoints.now()) {
                throw new ApiError("102", "砍价活动未开始或已结束");
            }
            for (JsonObject log : byProduct(s, "mall_cut_logs", str(p, "product_id"))) {
                if (uid.equals(str(log, "uid"))) return Reply.ok(cutPage(log));
            }
            long count = (long) number(r.body, "number", 1);
            JsonObject stock = p.has("stock_items") && p.getAsJsonArray("stock_items").size() > 0
                    ? StubServer.find(p.getAsJsonArray("stock_items"), "attr_stock_id", r.need("attr_stock_id")) : p;
            if (stock == null) throw ApiError.badParam("规格不存在");
            if (count < 1 || number(stock, "stock", 0) < count) throw new ApiError("103", "库存不足");
            String addrId = r.str("addr_id");
            if (!"1".equals(r.str("is_ziti"))) {
                JsonObject addr = StubServer.find(s.array("addresses"), "addr_id", addrId);
                if (addr == null || !uid.equals(str(addr, "uid"))) throw ApiError.badParam("请选择收货地址");
            }
            JsonObject log = new JsonObject();
            log.addProperty("log_id", StubServer.nextId(s.array("mall_cut_logs"), "log_id"));
            log.addProperty("uid", uid);
            log.addProperty("product_id", str(p, "product_id"));
            log.addProperty("attr_stock_id", str(stock, "attr_stock_id"));
            log.addProperty("number", String.valueOf(count));
            log.addProperty("addr_id", addrId);
            log.addProperty("is_ziti", r.str("is_ziti"));
            log.addProperty("price", money(new BigDecimal(str(stock, "price")).multiply(BigDecimal.valueOf(count))));
            log.addProperty("dateline", MallShopEndpoints.now());
            firstCut(p, log, uid);
            s.array("mall_cut_logs").add(log);
            return Reply.ok(cutPage(log));
        });

        // {log_id} -> the bargain: the product with its price and what is left to pay, the users who cut (the
        // starter first), how many cuts it takes, how many were made and how much they took off
        s.on("mall/huodong/cut/cutlog_detail", r -> {
            JsonObject log = StubServer.find(s.array("mall_cut_logs"), "log_id", r.need("log_id"));
            if (log == null) throw new ApiError("102", "砍价记录不存在");
            JsonObject p = product(s, str(log, "product_id"));
            BigDecimal cut = BigDecimal.ZERO;
            JsonArray users = new JsonArray();
            for (JsonElement e : log.getAsJsonArray("cuts")) {
                cut = cut.add(new BigDecimal(str(e.getAsJsonObject(), "cut_price")));
                JsonObject user = StubServer.find(s.array("users"), "uid", str(e.getAsJsonObject(), "uid"));
                JsonObject helper = new JsonObject();
                helper.addProperty("photo", user == null ? "" : str(user, "face"));
                helper.addProperty("nickname", user == null ? "匿名用户" : str(user, "nickname"));
                users.add(helper);
            }
            JsonObject product = new JsonObject();
            product.add("photo", p.get("photo"));
            product.add("title", p.get("title"));
            product.addProperty("price", str(log, "price"));
            product.addProperty("yu_price", money(new BigDecimal(str(log, "price")).subtract(cut)));
            JsonObject answer = new JsonObject();
            answer.add("product_info", product);
            answer.add("userinfo", users);
            answer.add("number", p.getAsJsonObject("cut_info").get("cuts"));
            answer.addProperty("cut_number", String.valueOf(users.size()));
            answer.addProperty("cut_price", money(cut));
            return Reply.ok(answer);
        });

        // {order_id} (login, the user's group-buy order) -> {items: its group: the product and shop, the prices
        // of the ordered stock, status "1" while members are missing (diff of them, end_time in ms) or "2" when
        // full, the group's leader and the share of the group's page}
        s.on("mall/huodong/pintuan/pintuanInfo", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject order = StubServer.find(s.array("mall_orders"), "order_id", r.need("order_id"));
            if (order == null || !uid.equals(str(order, "uid"))) throw new ApiError("102", "订单不存在");
            JsonObject p = product(s, str(order, "product_id"));
            JsonObject group = p.has("pintuan")
                    ? StubServer.find(p.getAsJsonObject("pintuan").getAsJsonArray("groups"), "group_id", str(order, "group_id")) : null;
            if (group == null) throw new ApiError("102", "该订单不是拼团订单");
            JsonObject stock = StubServer.find(p.getAsJsonArray("stock_items"), "attr_stock_id", str(order, "attr_stock_id"));
            if (stock == null) stock = p;
            long diff = (long) (number(group, "number", 0) - number(group, "count", 0));
            String link = "willing/tProduct?group_id=" + str(group, "group_id") + "&id=" + str(p, "product_id");
            JsonObject share = new JsonObject();
            share.add("photo", p.get("photo"));
            share.add("title", p.get("title"));
            share.addProperty("info", "还差" + diff + "人成团，快来一起拼");
            share.addProperty("link", s.url() + link);
            share.addProperty("have_wx_app", "0");
            JsonObject items = new JsonObject();
            items.add("share_info", share);
            items.addProperty("share_link", link);
            items.add("photo", p.get("photo"));
            items.add("title", p.get("title"));
            items.add("shop_title", MallShopEndpoints.shop(s, str(p, "shop_id")).get("title"));
            items.add("price", stock.get("price"));
            items.add("huodong_price", stock.get("huodong_price"));
            items.add("max_price", p.get("max_price"));
            items.addProperty("status", diff > 0 ? "1" : "2");
            items.addProperty("diff", String.valueOf(Math.max(0, diff)));
            items.addProperty("end_time", String.valueOf((long) number(group, "end_time", 0) * 1000));
            JsonObject leader = StubServer.find(s.array("users"), "uid", str(group, "uid"));
            if (leader != null) items.add("userinfo", userinfo(leader));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });
    }

    static JsonObject product(StubServer s, String productId) throws ApiError {
        JsonObject p = StubServer.find(s.array("mall_products"), "product_id", productId);
        if (p == null) throw new ApiError("102", "商品不存在");
        return p;
    }

    /** The product's activity terms by the detail's name of the activity, null for a product with none. */
    private static Map.Entry<String, JsonObject> terms(JsonObject p) {
        String[][] kinds = {{"1", "qiang", "qiang"}, {"2", "cut", "cut_info"}, {"3", "pintuan", "pintuan"}};
        for (String[] kind : kinds) {
            if (kind[0].equals(str(p, "huodong_type")) && p.has(kind[2])) {
                return Map.entry(kind[1], p.getAsJsonObject(kind[2]));
            }
        }
        return null;
    }

    /** Whether the product's activity is still to start. */
    static boolean upcoming(JsonObject p) {
        return terms(p) != null && number(terms(p).getValue(), "stime", 0) > MallShopEndpoints.now();
    }

    /** A group still open to join: members missing and not yet ended. */
    static boolean isOpen(JsonObject group) {
        return number(group, "count", 0) < number(group, "number", 0)
                && number(group, "end_time", 0) > MallShopEndpoints.now();
    }

    /** How many of the product the user has ordered, cancelled orders ("-1") left out. */
    static long bought(StubServer s, String uid, String productId) {
        long count = 0;
        for (JsonElement e : s.array("mall_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "uid")) && productId.equals(str(o, "product_id")) && !"-1".equals(str(o, "order_status"))) {
                count += (long) number(o, "number", 0);
            }
        }
        return count;
    }

    private static JsonObject warn(StubServer s, String uid, String productId) {
        for (JsonObject w : byProduct(s, "mall_warns", productId)) {
            if (uid.equals(str(w, "uid"))) return w;
        }
        return null;
    }

    static List<JsonObject> byProduct(StubServer s, String array, String productId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array(array)) {
            if (productId.equals(str(e.getAsJsonObject(), "product_id"))) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** The starter's first cut of the bargain: an equal share of its price for each cut the terms ask (cut_info.cuts). */
    private static void firstCut(JsonObject p, JsonObject log, String uid) {
        int cuts = Math.max(1, (int) number(p.getAsJsonObject("cut_info"), "cuts", 1));
        JsonObject cut = new JsonObject();
        cut.addProperty("uid", uid);
        cut.addProperty("cut_price", money(new BigDecimal(str(log, "price")).divide(BigDecimal.valueOf(cuts), 2, RoundingMode.DOWN)));
        JsonArray cutsMade = new JsonArray();
        cutsMade.add(cut);
        log.add("cuts", cutsMade);
    }

    /** {url: the page of the bargain} */
    static JsonObject cutPage(JsonObject log) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "{ROUTE_URL}mall/cut?log_id=" + str(log, "log_id"));
        return answer;
    }

    static JsonObject userinfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("face", user.get("face"));
        info.add("nickname", user.get("nickname"));
        return info;
    }

    static String qrCode(String text) {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(MallShopEndpoints.qrCode(text));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
