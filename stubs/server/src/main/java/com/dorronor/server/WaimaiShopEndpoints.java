// Stand-in for the app's backend, which can't be had: a waimai shop's own page. Its menu categories
// ("waimai_product_cates", a top category's children being its groups) with the products ("waimai_products"),
// a product, the shop's ads ("waimai_shop_advs"), its coupons ("waimai_shop_coupons", taken into
// "waimai_user_coupons" once per user), and the super members' red packets ("waimai_member_hongbaos", bought
// with the city's package of "waimai_hongbao_packages"), which a member upgrades to the shop's "member_hongbao".
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WaimaiShopEndpoints {
    /** How many best-selling products the shop's recommended row shows. */
    private static final int RECOMMENDED = 3;

    private WaimaiShopEndpoints() {
    }

    static void register(StubServer s) {
        // {shop_id} -> the shop with its open state (yy_status its own, yysj_status whether the stand-in's time of
        // day falls in one of its hours, ps_time), menu (items: top categories with all their products;
        // firstgroup_items: the first one's groups), recommended products, coupons, red packet and ads
        s.on("client/waimai/shop/detail", r -> {
            JsonObject shop = shop(s, r.need("shop_id")).deepCopy();
            String uid = uid(s, r);
            shop.addProperty("yy_status", str(shop, "yyst"));
            shop.addProperty("yysj_status", inHours(shop) ? "1" : "0");
            JsonArray items = new JsonArray();
            List<JsonObject> tops = children(s, str(shop, "shop_id"), "0");
            for (JsonObject cate : tops) {
                JsonObject item = cate.deepCopy();
                JsonArray products = new JsonArray();
                for (JsonObject group : groups(s, cate)) group.getAsJsonArray("products").forEach(products::add);
                item.add("products", products);
                items.add(item);
            }
            shop.add("items", items);
            JsonArray first = new JsonArray();
            if (!tops.isEmpty()) groups(s, tops.get(0)).forEach(first::add);
            shop.add("firstgroup_items", first);
            List<JsonObject> best = products(s, str(shop, "shop_id"), null);
            best.sort(Comparator.comparingLong(p -> -p.get("sales").getAsLong()));
            JsonObject tj = new JsonObject();
            tj.addProperty("title", "店铺招牌");
            JsonArray tjProducts = new JsonArray();
            best.stream().limit(RECOMMENDED).forEach(tjProducts::add);
            tj.add("products", tjProducts);
            shop.add("tj_items", tj);
            shop.add("shop_coupon", shopCoupon(s, str(shop, "shop_id"), uid));
            JsonObject hongbao = shop.has("member_hongbao") ? shop.getAsJsonObject("member_hongbao") : new JsonObject();
            hongbao.addProperty("status", upgraded(s, uid, str(shop, "shop_id")) == null ? "0" : "1");
            shop.add("member_hongbao", hongbao);
            JsonArray advs = new JsonArray();
            for (JsonElement e : s.array("waimai_shop_advs")) {
                if (str(e.getAsJsonObject(), "shop_id").equals(str(shop, "shop_id"))) advs.add(e);
            }
            shop.add("advs", advs);
            return Reply.ok(shop);
        });
        // {shop_id,cate_id} -> {items:[the category's groups, each {cate_id,parent_id,title,shop_id,products}]}
        s.on("client/waimai/shop/loadproduct", r -> {
            shop(s, r.need("shop_id"));
            JsonObject cate = StubServer.find(s.array("waimai_product_cates"), "cate_id", r.need("cate_id"));
            if (cate == null || !str(cate, "shop_id").equals(r.str("shop_id"))) throw new ApiError("102", "分类不存在");
            JsonArray items = new JsonArray();
            groups(s, cate).forEach(items::add);
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });
        // {product_id "id" or "id:spec_id"} -> {detail: the product with shop_title}
        s.on("client/waimai/shop/product", r -> {
            String id = r.need("product_id").split(":")[0];
            JsonObject product = StubServer.find(s.array("waimai_products"), "product_id", id);
            if (product == null) throw new ApiError("102", "商品已下架");
            JsonObject detail = product(product);
            detail.addProperty("shop_title", str(shop(s, str(product, "shop_id")), "title"));
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            return Reply.ok(answer);
        });
        // {shop_id,adv_id} -> {title,photo,items: the ad's products}
        s.on("client/waimai/shop/adv", r -> {
            JsonObject adv = StubServer.find(s.array("waimai_shop_advs"), "adv_id", r.need("adv_id"));
            if (adv == null || !str(adv, "shop_id").equals(r.str("shop_id"))) throw new ApiError("102", "活动不存在");
            JsonArray items = new JsonArray();
            for (JsonElement id : adv.getAsJsonArray("product_ids")) {
                JsonObject product = StubServer.find(s.array("waimai_products"), "product_id", id.getAsString());
                if (product != null) items.add(product(product));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("title", str(adv, "title"));
            answer.addProperty("photo", str(adv, "photo"));
            answer.add("items", items);
            return Reply.ok(answer);
        });
        // {shop_id} (login) -> every coupon of the shop the user has not taken yet is taken; none left: refused
        s.on("client/waimai/coupon/getcoupon", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            String shopId = str(shop(s, r.need("shop_id")), "shop_id");
            int taken = 0;
            for (JsonElement e : s.array("waimai_shop_coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!str(coupon, "shop_id").equals(shopId) || taken(s, uid, str(coupon, "coupon_id"))) continue;
                JsonObject got = new JsonObject();
                got.addProperty("id", StubServer.nextId(s.array("waimai_user_coupons"), "id"));
                got.addProperty("uid", uid);
                got.addProperty("coupon_id", str(coupon, "coupon_id"));
                got.addProperty("shop_id", shopId);
                got.addProperty("dateline", MallShopEndpoints.now());
                s.array("waimai_user_coupons").add(got);
                taken++;
            }
            if (taken == 0) throw new ApiError("109", "您已领取过该店铺的优惠券");
            return Reply.ok(new JsonObject(), "领取成功");
        });
        // {shop_id} (login) -> {is_bought: the user has member red packets, hongbao: those free or for this shop,
        // package: the shop's city's package to buy}
        s.on("client/member/hongbaopackage/getShopHongbao", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonArray mine = new JsonArray();
            boolean bought = false;
            for (JsonElement e : s.array("waimai_member_hongbaos")) {
                JsonObject hongbao = e.getAsJsonObject();
                if (!str(hongbao, "uid").equals(uid)) continue;
                bought = true;
                if (str(hongbao, "shop_id").equals("0") || str(hongbao, "shop_id").equals(str(shop, "shop_id"))) mine.add(hongbao);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("is_bought", bought ? "1" : "0");
            answer.add("hongbao", mine);
            answer.add("package", StubServer.find(s.array("waimai_hongbao_packages"), "city_id", str(shop, "city_id")));
            return Reply.ok(answer);
        });
        // {shop_id,hongbao_id} (login) -> the user's free member red packet becomes the shop's, at its amount
        s.on("client/member/hongbaopackage/upgradeHb", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonObject hongbao = StubServer.find(s.array("waimai_member_hongbaos"), "hongbao_id", r.need("hongbao_id"));
            if (hongbao == null || !str(hongbao, "uid").equals(uid)) throw new ApiError("102", "红包不存在");
            if (!shop.has("member_hongbao")) throw new ApiError("102", "该店铺没有红包升级");
            if (!str(hongbao, "shop_id").equals("0") || upgraded(s, uid, str(shop, "shop_id")) != null) {
                throw new ApiError("109", "红包已升级");
            }
            hongbao.addProperty("shop_id", str(shop, "shop_id"));
            hongbao.addProperty("amount", str(shop.getAsJsonObject("member_hongbao"), "hongbao_amount"));
            return Reply.ok(hongbao, "升级成功");
        });
    }

    static JsonObject shop(StubServer s, String shopId) throws ApiError {
        JsonObject shop = StubServer.find(s.array("waimai_shops"), "shop_id", shopId);
        if (shop == null) throw new ApiError("102", "商家不存在");
        return shop;
    }

    private static String uid(StubServer s, Request r) {
        JsonObject user = s.user(r.token);
        return user == null ? "" : str(user, "uid");
    }

    /** The shop's categories under the parent ("0": the top ones), in the data's order. */
    private static List<JsonObject> children(StubServer s, String shopId, String parentId) {
        List<JsonObject> cates = new ArrayList<>();
        for (JsonElement e : s.array("waimai_product_cates")) {
            JsonObject cate = e.getAsJsonObject();
            if (str(cate, "shop_id").equals(shopId) && str(cate, "parent_id").equals(parentId)) cates.add(cate);
        }
        return cates;
    }

    /** A category's groups: each child with its products, or the category itself when it has none. */
    private static List<JsonObject> groups(StubServer s, JsonObject cate) {
        List<JsonObject> subs = children(s, str(cate, "shop_id"), str(cate, "cate_id"));
        if (subs.isEmpty()) subs.add(cate);
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject sub : subs) {
            JsonObject group = sub.deepCopy();
            JsonArray products = new JsonArray();
            products(s, str(sub, "shop_id"), str(sub, "cate_id")).forEach(products::add);
            group.add("products", products);
            groups.add(group);
        }
        return groups;
    }

    /** The shop's products (of the category, null: all) as the menu shows them. */
    private static List<JsonObject> products(StubServer s, String shopId, String cateId) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : s.array("waimai_products")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "shop_id").equals(shopId) && (cateId == null || str(p, "cate_id").equals(cateId))) products.add(product(p));
        }
        return products;
    }

    /** A product with its specs and attributes (empty lists for a product without). */
    private static JsonObject product(JsonObject product) {
        JsonObject p = product.deepCopy();
        if (!p.has("specs")) p.add("specs", new JsonArray());
        if (!p.has("specification")) p.add("specification", new JsonArray());
        return p;
    }

    /** {title: the coupons' titles, items: each with status "1" once the user took it}. */
    private static JsonObject shopCoupon(StubServer s, String shopId, String uid) {
        JsonArray items = new JsonArray();
        StringBuilder title = new StringBuilder();
        for (JsonElement e : s.array("waimai_shop_coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (!str(coupon, "shop_id").equals(shopId)) continue;
            JsonObject item = coupon.deepCopy();
            item.addProperty("status", taken(s, uid, str(coupon, "coupon_id")) ? "1" : "0");
            items.add(item);
            title.append(title.length() > 0 ? "，" : "").append(str(coupon, "title"));
        }
        JsonObject shopCoupon = new JsonObject();
        shopCoupon.addProperty("title", title.toString());
        shopCoupon.add("items", items);
        return shopCoupon;
    }

    private static boolean taken(StubServer s, String uid, String couponId) {
        for (JsonElement e : s.array("waimai_user_coupons")) {
            JsonObject got = e.getAsJsonObject();
            if (str(got, "uid").equals(uid) && str(got, "coupon_id").equals(couponId)) return true;
        }
        return false;
    }

    /** The user's member red packet upgraded for the shop, or null. */
    private static JsonObject upgraded(StubServer s, String uid, String shopId) {
        for (JsonElement e : s.array("waimai_member_hongbaos")) {
            JsonObject hongbao = e.getAsJsonObject();
            if (str(hongbao, "uid").equals(uid) && str(hongbao, "shop_id").equals(shopId)) return hongbao;
        }
        return null;
    }

    /** Whether the time of day ("HH:mm") falls in one of the shop's hours (ps_time: stime to ltime, both in). */
    private static boolean inHours(JsonObject shop) {
        String now = String.format("%tR", LocalTime.now());
        for (JsonElement e : shop.getAsJsonArray("ps_time")) {
            JsonObject hours = e.getAsJsonObject();
            if (str(hours, "stime").compareTo(now) <= 0 && now.compareTo(str(hours, "ltime")) <= 0) return true;
        }
        return false;
    }
}
