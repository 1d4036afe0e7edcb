// Stand-in for the app's backend, which can't be had: confirming and creating a waimai order. The price comes from
// the shop's products ("waimai_products", a spec's own price and package price), its freight, minimum and
// full-reduction ("manjian"); the user's shop coupons ("waimai_user_coupons" of "waimai_shop_coupons"), member red
// packets ("waimai_member_hongbaos", free ones or the shop's) and delivery VIP cards (bought with the order from
// "waimai_peicards" of the shop's city, or owned in "waimai_user_peicards", each taking "reduce" off the freight
// "limits" times). Self pickup (pei_type "3") is at one of the shop's "waimai_ziti_addrs", with no freight.
// Created orders go into "waimai_orders", unpaid; paying one is paid(). A web page buys a VIP card, or the city's
// member red packet package ("waimai_hongbao_packages": its "limit" copies of its "hongbao"), outright: with the
// balance ("money" of "users") at once, with Alipay or WeChat by what their SDKs are handed (their stand-in
// answers unpaid).
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class WaimaiConfirmEndpoints {
    private WaimaiConfirmEndpoints() {
    }

    static void register(StubServer s) {
        // {shop_id, products, pei_type, addr_id, ziti_addr_id, hongbao_id, coupon_id, buy_card_id, use_card_id}
        s.on("client/waimai/order/preinfo", r -> Reply.ok(price(s, r, s.requireUser(r.token))));

        // the same with intro: an unpaid order of the priced products, the coupon and red packet used
        s.on("client/waimai/order/create", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject info = price(s, r, user);
            boolean pickup = "3".equals(r.str("pei_type"));
            if (!pickup && info.get("addr").isJsonNull()) throw ApiError.badParam("请选择收货地址");
            if (!pickup && info.get("total").getAsDouble() < num(info, "min_amount")) {
                throw new ApiError("120", "未达到起送价￥" + str(info, "min_amount"));
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", StubServer.nextId(s.array("waimai_orders"), "order_id"));
            order.add("uid", user.get("uid"));
            order.add("shop_id", info.get("shop_id"));
            order.add("phone", info.get("shop_phone"));
            String[] fixed = {"order_status", "0", "pay_status", "0", "online_pay", "1", "refund", "-1", "pei_time", "0",
                "pay_ltime", "15", "money", "0", "comment_id", "0", "comment_status", "0", "complaint", "0", "cui_time", "0",
                "refund_ltime", "30", "shop_jiedan_time", "0", "spend_number", "", "spend_status", "0", "jifen_total", "0",
                "hongbao_num", "0", "expect_show", "0", "expect_msg", "", "kefu", "0", "default_shop_score", "5",
                "default_peisong_score", "5"};
            for (int i = 0; i < fixed.length; i += 2) order.addProperty(fixed[i], fixed[i + 1]);
            order.addProperty("pei_type", pickup ? "3" : r.str("pei_type"));
            order.addProperty("dateline", String.valueOf(MallShopEndpoints.now()));
            order.addProperty("intro", r.str("intro"));
            order.addProperty("refund_url", "{ROUTE_URL}waimai/order/refund-" + str(order, "order_id"));
            order.addProperty("link", "{ROUTE_URL}waimai/order/log-" + str(order, "order_id"));
            JsonObject share = new JsonObject();
            share.addProperty("title", str(info, "shop_title") + "红包");
            share.addProperty("desc", "分享给好友一起领红包");
            share.addProperty("link", "{ROUTE_URL}waimai/hongbao/share");
            share.addProperty("imgUrl", "");
            order.add("hongbao", share);
            for (String f : new String[] {"freight", "package_price", "total_price", "amount", "buy_card_id"}) order.add(f, info.get(f));
            order.add("need_pay", info.get("amount"));
            JsonArray youhui = new JsonArray();
            youhui(youhui, "满减优惠", info, "youhui_amount");
            youhui(youhui, "红包", info, "hongbao_amount");
            youhui(youhui, "优惠券", info, "coupon_amount");
            youhui(youhui, "配送会员卡", info, "card_reduce");
            order.add("youhui", youhui);
            JsonObject basket = new JsonObject();
            basket.addProperty("basket_title", "1号口袋");
            basket.add("product", info.get("product_lists"));
            JsonArray products = new JsonArray();
            products.add(basket);
            order.add("products", products);
            JsonObject addr = pickup ? info.getAsJsonObject("ziti_addr") : info.getAsJsonObject("addr");
            if (pickup) order.add("ziti_addr", addr);
            for (String f : new String[] {"contact", "mobile", "addr", "house", "lat", "lng"}) order.add(f, addr.get(f));
            use(s, user, "waimai_member_hongbaos", "hongbao_id", info.get("hongbao_id"), order);
            use(s, user, "waimai_user_coupons", "coupon_id", info.get("coupon_id"), order);
            JsonObject card = owned(s, user, r.str("use_card_id"));
            if (card != null) card.addProperty("limits", String.valueOf(card.get("limits").getAsInt() - 1));
            s.array("waimai_orders").add(order);
            JsonObject answer = new JsonObject();
            answer.add("order_id", order.get("order_id"));
            answer.add("amount", order.get("amount"));
            return Reply.ok(answer, "下单成功");
        });

        // {shop_id} -> {items: the shop's self-pickup addresses}
        s.on("client/waimai/order/ziti_addr", r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", zitiAddrs(s, str(WaimaiShopEndpoints.shop(s, r.need("shop_id")), "shop_id")));
            return Reply.ok(answer);
        });
    }

    static void registerWebPayments(StubServer s) {
        // {code, card_id} (login): the user buys the delivery VIP card
        s.on("client/payment/peicard", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject card = StubServer.find(s.array("waimai_peicards"), "card_id", r.need("card_id"));
            if (card == null) throw new ApiError("102", "会员卡不存在");
            return pay(r, user, card, () -> giveCard(s, card, user.get("uid")));
        });
        // {code, package_id} (login): the user buys the red packet package
        s.on("client/payment/hbPackage", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject pack = StubServer.find(s.array("waimai_hongbao_packages"), "package_id", r.need("package_id"));
            if (pack == null) throw new ApiError("102", "红包套餐不存在");
            return pay(r, user, pack, () -> {
                for (int i = 0; i < pack.get("limit").getAsInt(); i++) {
                    JsonObject hongbao = pack.getAsJsonObject("hongbao").deepCopy();
                    hongbao.addProperty("hongbao_id", StubServer.nextId(s.array("waimai_member_hongbaos"), "hongbao_id"));
                    hongbao.add("uid", user.get("uid"));
                    s.array("waimai_member_hongbaos").add(hongbao);
                }
            });
        });
    }

    /** Pays the thing's amount with the request's code: the balance at once (then it is given), or what the SDKs need. */
    private static Reply pay(Request r, JsonObject user, JsonObject thing, Runnable give) throws ApiError {
        double amount = num(thing, "amount");
        JsonObject answer = new JsonObject();
        answer.addProperty("go_order_detail", "0");
        switch (r.need("code")) {
            case "money":
                if (num(user, "money") < amount) throw new ApiError("105", "余额不足，请选择其他支付方式");
                user.addProperty("money", String.format("%.2f", num(user, "money") - amount));
                give.run();
                answer.addProperty("go_order_detail", "1");
                return Reply.ok(answer, "支付成功");
            case "alipay":
                // The Alipay app SDK is handed a signed order string in which out_trade_no and
                // total_amount sit inside biz_content, next to app_id, method and sign. This
                // string carries only a trade number taken from the clock and the amount, with no
                // signature, so the SDK cannot take it to a real payment.
                answer.addProperty("alipay", "out_trade_no=" + MallShopEndpoints.now() + "&total_amount=" + money(amount));
                return Reply.ok(answer);
            case "wxpay":
                // In WeChat Pay, a prepay id is issued by WeChat's unified order call, and the app
                // also needs a nonce, a timestamp and a sign to open payment. Here the id is only
                // "wx" followed by the clock, and no other payment fields are returned.
                answer.addProperty("prepayid", "wx" + MallShopEndpoints.now());
                return Reply.ok(answer);
            default:
                throw ApiError.badParam("不支持的支付方式");
        }
    }

    private static void giveCard(StubServer s, JsonObject card, JsonElement uid) {
        JsonObject mine = card.deepCopy();
        mine.addProperty("id", StubServer.nextId(s.array("waimai_user_peicards"), "id"));
        mine.add("uid", uid);
        s.array("waimai_user_peicards").add(mine);
    }

    /** What paying does to a waimai order: paid, waiting for the shop; a VIP card bought with it is the user's. */
    static void paid(StubServer s, JsonObject order) {
        order.addProperty("pay_status", "1");
        order.addProperty("pay_time", String.valueOf(MallShopEndpoints.now()));
        JsonObject card = StubServer.find(s.array("waimai_peicards"), "card_id", str(order, "buy_card_id"));
        if (card != null) giveCard(s, card, order.get("uid"));
    }

    /** The priced order (ConfirmOrderActivity.OrderPreInfo) with the shop, products and discounts it rests on. */
    private static JsonObject price(StubServer s, Request r, JsonObject user) throws ApiError {
        JsonObject shop = WaimaiShopEndpoints.shop(s, r.need("shop_id"));
        boolean pickup = "3".equals(r.str("pei_type"));
        JsonObject info = new JsonObject();
        info.add("shop_id", shop.get("shop_id"));
        info.add("shop_title", shop.get("title"));
        info.add("shop_phone", shop.get("phone"));
        info.add("min_amount", shop.get("min_amount"));
        JsonArray lines = new JsonArray();
        double total = 0, packing = 0;
        int number = 0;
        for (String entry : r.need("products").split(",")) {
            String[] parts = entry.substring(entry.split("&")[0].lastIndexOf('-') + 1).split("&", 2);
            String[] ids = parts[0].split(":");
            int count = Integer.parseInt(ids[ids.length - 1]);
            JsonObject product = StubServer.find(s.array("waimai_products"), "product_id", ids[0]);
            if (product == null || !str(product, "shop_id").equals(str(shop, "shop_id"))) throw new ApiError("102", "商品已下架");
            boolean spec = ids.length == 3 && !"0".equals(ids[1]);
            JsonObject priced = spec ? StubServer.find(product.getAsJsonArray("specs"), "spec_id", ids[1]) : product;
            if (priced == null || count <= 0) throw new ApiError("102", "商品规格不存在");
            total += num(priced, "price") * count;
            packing += num(priced, "package_price") * count;
            number += count;
            JsonObject line = new JsonObject();
            line.add("product_id", product.get("product_id"));
            String attr = parts.length > 1 && !parts[1].isEmpty() && !"null".equals(parts[1]) ? "(" + parts[1] + ")" : "";
            line.addProperty("product_name", str(product, "title") + (spec ? "(" + str(priced, "spec_name") + ")" : "") + attr);
            line.addProperty("product_number", String.valueOf(count));
            line.addProperty("product_prices", money(num(priced, "price") * count));
            line.add("product_photo", product.get("photo"));
            line.addProperty("huangou_id", "0");
            lines.add(line);
        }
        info.add("product_lists", lines);
        info.addProperty("product_number", number);
        info.addProperty("total", total + packing);
        info.addProperty("package_price", money(packing));
        JsonArray zitiAddrs = zitiAddrs(s, str(shop, "shop_id"));
        JsonObject ziti = zitiAddrs.isEmpty() ? null : zitiAddrs.get(0).getAsJsonObject();
        if (!r.str("ziti_addr_id").isEmpty()) ziti = StubServer.find(zitiAddrs, "addr_id", r.str("ziti_addr_id"));
        if (pickup && ziti == null) throw new ApiError("120", "该商家不支持自提");
        info.add("ziti_addr", ziti);
        info.add("shop_addr", ziti == null ? null : ziti.get("addr"));
        JsonObject addr = null;
        if (!pickup) {
            List<JsonObject> reachable = MineEndpoints.mine(s, "addresses", user, MineEndpoints.byNumber("addr_id").reversed());
            reachable.removeIf(a -> MineEndpoints.km(shop, a) > MineEndpoints.REACH_KM);
            addr = reachable.isEmpty() ? null : reachable.get(0);
            if (!r.str("addr_id").isEmpty()) {
                addr = MineEndpoints.owned(s, "addresses", "addr_id", r.str("addr_id"), user, "地址不存在");
                if (!reachable.contains(addr)) throw new ApiError("120", "该地址超出配送范围");
            }
        }
        info.add("addr", addr);
        info.addProperty("pei_time_label", pickup ? "尽快自取" : "立即送出(约" + str(shop, "pei_time") + "分钟)");
        double youhui = 0;
        if (shop.has("manjian")) {
            for (JsonElement e : shop.getAsJsonObject("manjian").getAsJsonArray("config")) {
                if (total >= num(e.getAsJsonObject(), "order_amount")) youhui = Math.max(youhui, num(e.getAsJsonObject(), "coupon_amount"));
            }
        }
        info.addProperty("youhui_amount", money(youhui));
        double hongbao = pick(info, "hongbao", hongbaos(s, user, shop, total), r.str("hongbao_id"), "amount", "红包");
        double coupon = pick(info, "coupon", coupons(s, user, shop, total), r.str("coupon_id"), "coupon_amount", "优惠券");
        JsonArray cards = new JsonArray();
        for (JsonElement e : s.array("waimai_peicards")) {
            if (str(e.getAsJsonObject(), "city_id").equals(str(shop, "city_id"))) cards.add(e);
        }
        info.add("peicards", cards);
        JsonArray mine = new JsonArray();
        for (JsonObject card : MineEndpoints.mine(s, "waimai_user_peicards", user, MineEndpoints.byNumber("id"))) {
            if (card.get("limits").getAsInt() > 0) mine.add(card);
        }
        info.add("my_peicards", mine);
        JsonObject bought = r.str("buy_card_id").isEmpty() ? null : StubServer.find(cards, "card_id", r.str("buy_card_id"));
        JsonObject used = owned(s, user, r.str("use_card_id"));
        if (!r.str("buy_card_id").isEmpty() && bought == null) throw new ApiError("102", "会员卡不存在");
        if (!r.str("use_card_id").isEmpty() && (used == null || used.get("limits").getAsInt() <= 0)) throw new ApiError("102", "会员卡不可用");
        info.addProperty("buy_card_id", bought == null ? "" : str(bought, "card_id"));
        info.addProperty("use_card_id", used == null ? "" : str(used, "card_id"));
        double freight = pickup ? 0 : num(shop, "freight");
        JsonObject card = used != null ? used : bought;
        double reduce = card == null ? 0 : Math.min(freight, num(card, "reduce"));
        info.addProperty("card_reduce", money(reduce));
        info.addProperty("freight", money(freight - reduce));
        double before = total + packing + freight + (bought == null ? 0 : num(bought, "amount"));
        info.addProperty("total_price", money(before));
        double amount = before - reduce - youhui - hongbao - coupon;
        info.addProperty("amount", money(Math.max(0.01, amount)));
        return info;
    }

    /**
     * Lists the candidates as hongbaos/coupons and applies the chosen one (id "" or "0": none) as NAME_id and
     * NAME_amount; one that can't be used is refused.
     */
    private static double pick(JsonObject info, String name, JsonArray candidates, String id, String amountField, String label)
            throws ApiError {
        info.add(name + "s", candidates);
        info.addProperty(name + "_id", "0");
        info.addProperty(name + "_amount", "0");
        if (id.isEmpty() || "0".equals(id)) return 0;
        JsonObject chosen = StubServer.find(candidates, name + "_id", id);
        if (chosen == null) throw new ApiError("102", label + "不存在");
        if (!"1".equals(str(chosen, "is_canuse"))) throw new ApiError("120", str(chosen, "reason"));
        info.addProperty(name + "_id", id);
        info.add(name + "_amount", chosen.get(amountField));
        return num(chosen, amountField);
    }

    /** The user's unused member red packets for the shop, each usable from its min_amount. */
    private static JsonArray hongbaos(StubServer s, JsonObject user, JsonObject shop, double total) {
        JsonArray list = new JsonArray();
        for (JsonObject hongbao : MineEndpoints.mine(s, "waimai_member_hongbaos", user, MineEndpoints.byNumber("hongbao_id"))) {
            String shopId = str(hongbao, "shop_id");
            if (hongbao.has("order_id") || !shopId.equals("0") && !shopId.equals(str(shop, "shop_id"))) continue;
            JsonObject item = hongbao.deepCopy();
            item.addProperty("ltime", str(hongbao, "limit_time_label"));
            usable(item, total, num(hongbao, "min_amount"));
            list.add(item);
        }
        return list;
    }

    /** The user's unused coupons of the shop, each usable from its min_amount. */
    private static JsonArray coupons(StubServer s, JsonObject user, JsonObject shop, double total) {
        JsonArray list = new JsonArray();
        for (JsonObject taken : MineEndpoints.mine(s, "waimai_user_coupons", user, MineEndpoints.byNumber("id"))) {
            JsonObject coupon = StubServer.find(s.array("waimai_shop_coupons"), "coupon_id", str(taken, "coupon_id"));
            if (taken.has("order_id") || coupon == null || !str(coupon, "shop_id").equals(str(shop, "shop_id"))) continue;
            JsonObject item = new JsonObject();
            item.add("coupon_id", coupon.get("coupon_id"));
            item.add("title", coupon.get("title"));
            item.add("order_amount", coupon.get("min_amount"));
            item.add("coupon_amount", coupon.get("amount"));
            item.add("ltime", coupon.get("ltime"));
            usable(item, total, num(coupon, "min_amount"));
            list.add(item);
        }
        return list;
    }

    private static void usable(JsonObject item, double total, double min) {
        item.addProperty("is_canuse", total >= min ? "1" : "0");
        item.addProperty("reason", total >= min ? "" : "满" + money(min) + "元可用");
    }

    /** Marks the user's entry with this id as used by the order. */
    private static void use(StubServer s, JsonObject user, String array, String idField, JsonElement id, JsonObject order) {
        for (JsonObject entry : MineEndpoints.mine(s, array, user, MineEndpoints.byNumber(array.endsWith("coupons") ? "id" : idField))) {
            if (!entry.has("order_id") && entry.get(idField).equals(id)) {
                entry.add("order_id", order.get("order_id"));
                order.add(idField, id);
                return;
            }
        }
    }

    /** The user's own VIP card of this card_id, null when none. */
    private static JsonObject owned(StubServer s, JsonObject user, String cardId) {
        for (JsonObject card : MineEndpoints.mine(s, "waimai_user_peicards", user, MineEndpoints.byNumber("id"))) {
            if (str(card, "card_id").equals(cardId)) return card;
        }
        return null;
    }

    private static JsonArray zitiAddrs(StubServer s, String shopId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("waimai_ziti_addrs")) {
            if (str(e.getAsJsonObject(), "shop_id").equals(shopId)) list.add(e);
        }
        return list;
    }

    private static void youhui(JsonArray youhui, String title, JsonObject info, String field) {
        if (num(info, field) <= 0) return;
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.add("amount", info.get(field));
        youhui.add(item);
    }

    private static double num(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String money(double v) {
        return String.format("%.2f", v).replaceAll("\\.?0+$", "");
    }
}
