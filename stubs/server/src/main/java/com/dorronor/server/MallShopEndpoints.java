// Stand-in for the app's backend, which can't be had: the mall's shops (list, home, goods, yellow page, share
// card), collecting and shop coupons, answered from the data file's "mall_shops", "mall_products",
// "mall_cates", "mall_comments", "mall_coupons", "mall_yellow_modules" entries, with the users' collects in
// "mall_collects" and received coupons in "mall_user_coupons". A shop that has takeaway (have_waimai "1") shares
// its id with its shop of "waimai_shops".
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class MallShopEndpoints {
    private static final int QR_SIZE = 200;
    private static final String[] LIST_FIELDS = {"shop_id", "cate_id", "is_new", "logo", "title", "avg_score",
            "views", "yy_time", "juli_label", "have_waimai", "tags"};
    private static final String[] YELLOW_FIELDS = {"shop_id", "title", "logo", "banner", "phone", "addr", "lng",
            "lat", "info", "yy_time", "views", "collects", "cates_title", "detail", "weixin", "have_mall",
            "have_waimai", "tags"};
    private static final String[] COUPON_FIELDS = {"coupon_id", "shop_id", "title", "order_amount",
            "coupon_amount", "ltime"};

    private MallShopEndpoints() {
    }

    static void register(StubServer s) {
        // {page, lng, lat, mall_cate_id, groupby: views | score | juli | ""} -> {items: one page of the
        // category's shops, most viewed, best rated or nearest first, cate_items: the top categories}
        s.on("mall/shop/items", r -> {
            String cate = r.str("mall_cate_id");
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement e : s.array("mall_shops")) {
                JsonObject shop = e.getAsJsonObject();
                if (cate.isEmpty() || cate.equals(str(shop, "cate_id"))) shops.add(card(shop, r));
            }
            switch (r.str("groupby")) {
                case "views": shops.sort(Comparator.comparingDouble(p -> -number(p, "views", 0))); break;
                case "score": shops.sort(Comparator.comparingDouble(p -> -number(p, "avg_score", 0))); break;
                case "juli": shops.sort(Comparator.comparingDouble(p -> number(p, "juli", 0))); break;
                default: break;
            }
            JsonObject answer = new JsonObject();
            answer.add("items", MallEndpoints.page(shops, r.body, shop -> shop));
            answer.add("cate_items", MallEndpoints.topCates(s));
            return Reply.ok(answer);
        });

        // {shop_id} -> {detail: the shop with the categories of its goods (the home's tabs) and its share}
        s.on("mall/shop/detail", r -> {
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"shop_id", "title", "logo", "views", "collects"}) {
                detail.add(field, shop.get(field));
            }
            JsonArray cates = new JsonArray();
            for (JsonObject p : products(s, str(shop, "shop_id"))) {
                if (StubServer.find(cates, "cate_id", str(p, "cate_id")) == null) {
                    JsonObject cate = new JsonObject();
                    cate.addProperty("cate_id", str(p, "cate_id"));
                    cate.addProperty("title", cateTitle(s, str(p, "cate_id")));
                    cates.add(cate);
                }
            }
            detail.add("cates", cates);
            detail.add("share", share(s, shop));
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            return Reply.ok(answer);
        });

        // {shop_id, cate_id, keyword, page} -> {items: one page of the shop's goods of the category whose
        // names hold the keyword, best sellers first}
        s.on("mall/shop/product_items", r -> {
            JsonObject shop = shop(s, r.need("shop_id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : products(s, str(shop, "shop_id"))) {
                if (MallEndpoints.inCate(s, p, r.str("cate_id")) && str(p, "title").contains(r.str("keyword"))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparingDouble(p -> -number(p, "sales", 0)));
            JsonObject answer = new JsonObject();
            answer.add("items", MallEndpoints.page(found, r.body, MallEndpoints::card));
            return Reply.ok(answer);
        });

        // {shop_id} -> {shop: the shop with the asker's collect and its comments' score sum and count,
        // waimai: its takeaway's offer (the full reductions of the waimai shop of the same id),
        // config: the modules of "mall_yellow_modules" with this shop's items}
        s.on("mall/shop/yellow", r -> {
            JsonObject record = shop(s, r.need("shop_id"));
            String shopId = str(record, "shop_id");
            String uid = uid(s, r);
            JsonObject shop = new JsonObject();
            for (String field : YELLOW_FIELDS) {
                if (record.has(field)) shop.add(field, record.get(field));
            }
            List<JsonObject> comments = byShop(s, "mall_comments", shopId);
            double score = 0;
            for (JsonObject c : comments) score += number(c, "score", 0);
            shop.addProperty("score", String.valueOf(score));
            shop.addProperty("comments", String.valueOf(comments.size()));
            shop.addProperty("is_collect", collect(s, uid, "waimai", shopId) == null ? "0" : "1");
            shop.addProperty("apply_url", str(record, "apply_url").isEmpty() ? "" : s.url() + str(record, "apply_url"));
            JsonArray config = new JsonArray();
            for (JsonElement e : s.array("mall_yellow_modules")) {
                JsonObject module = e.getAsJsonObject().deepCopy();
                module.addProperty("shop_id", shopId);
                module.add("items", moduleItems(s, str(module, "module"), shopId, uid));
                config.add(module);
            }
            JsonObject answer = new JsonObject();
            answer.add("shop", shop);
            if ("1".equals(str(record, "have_waimai"))) {
                JsonObject takeaway = StubServer.find(s.array("waimai_shops"), "shop_id", shopId);
                List<String> offers = new ArrayList<>();
                if (takeaway != null) {
                    for (JsonElement h : takeaway.getAsJsonArray("huodong")) {
                        if ("manjian".equals(str(h.getAsJsonObject(), "type"))) offers.add(str(h.getAsJsonObject(), "title"));
                    }
                }
                JsonObject waimai = new JsonObject();
                waimai.addProperty("mj_title", String.join("，", offers));
                answer.add("waimai", waimai);
            }
            answer.add("config", config);
            return Reply.ok(answer);
        });

        // {shop_id} (login) -> {items: the shop's poster: its share, banner, logo, title, hours, address,
        // tags, the QR code of its link (a PNG data URL) and the sharing user}
        s.on("mall/shop/share", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject shop = shop(s, r.need("shop_id"));
            JsonObject share = share(s, shop);
            JsonObject userinfo = new JsonObject();
            userinfo.add("face", user.get("face"));
            userinfo.add("nickname", user.get("nickname"));
            JsonObject poster = new JsonObject();
            poster.add("share_info", share);
            poster.add("banner", shop.get("banner"));
            poster.add("shop_logo", shop.get("logo"));
            poster.add("shop_title", shop.get("title"));
            poster.add("shop_yy_time", shop.get("yy_time"));
            poster.add("shop_addr", shop.get("addr"));
            poster.add("shop_tags", shop.get("tags"));
            poster.addProperty("qrcode", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrCode(str(share, "link"))));
            poster.add("userinfo", userinfo);
            JsonObject answer = new JsonObject();
            answer.add("items", poster);
            return Reply.ok(answer);
        });

        // {can_id, type, status} (login): status 1 collects, 0 removes the collect; a shop's ("waimai")
        // count of collects follows
        s.on("mall/collect/collect", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            String type = r.need("type");
            String id = r.need("can_id");
            JsonObject shop = "waimai".equals(type) ? shop(s, id) : null;
            JsonObject existing = collect(s, uid, type, id);
            boolean add = "1".equals(r.str("status"));
            if (add && existing == null) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("type", type);
                c.addProperty("can_id", id);
                s.array("mall_collects").add(c);
            } else if (!add && existing != null) {
                s.array("mall_collects").remove(existing);
            }
            if (shop != null && add == (existing == null)) {
                shop.addProperty("collects", String.valueOf((long) number(shop, "collects", 0) + (add ? 1 : -1)));
            }
            return Reply.ok(new JsonObject(), add ? "收藏成功" : "取消收藏");
        });

        // {shop_id} -> {items: the shop's coupons still valid, receive_status "1" where the asker has it}
        s.on("mall/coupon/items", r -> {
            JsonObject answer = new JsonObject();
            answer.add("items", coupons(s, r.need("shop_id"), uid(s, r)));
            return Reply.ok(answer);
        });

        // {coupon_id} (login): the user receives the coupon, once
        s.on("mall/coupon/get_coupon", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            JsonObject coupon = StubServer.find(s.array("mall_coupons"), "coupon_id", r.need("coupon_id"));
            if (coupon == null || number(coupon, "ltime", 0) < now()) throw new ApiError("102", "优惠券不存在或已过期");
            if (received(s, uid, str(coupon, "coupon_id"))) throw new ApiError("109", "您已领取过该优惠券");
            JsonObject got = new JsonObject();
            got.addProperty("id", StubServer.nextId(s.array("mall_user_coupons"), "id"));
            got.addProperty("uid", uid);
            got.addProperty("coupon_id", str(coupon, "coupon_id"));
            got.addProperty("dateline", now());
            s.array("mall_user_coupons").add(got);
            return Reply.ok(new JsonObject(), "领取成功");
        });
    }

    /** The items of a yellow page module for the shop. */
    private static JsonArray moduleItems(StubServer s, String module, String shopId, String uid) {
        JsonArray items = new JsonArray();
        switch (module) {
            case "coupon": return coupons(s, shopId, uid);
            case "comment":
                for (JsonObject c : byShop(s, "mall_comments", shopId)) {
                    JsonObject item = c.deepCopy();
                    JsonObject user = StubServer.find(s.array("users"), "uid", str(c, "uid"));
                    JsonObject product = StubServer.find(s.array("mall_products"), "product_id", str(c, "product_id"));
                    item.addProperty("nickname", user == null ? "匿名用户" : str(user, "nickname"));
                    item.addProperty("face", user == null ? "" : str(user, "face"));
                    item.addProperty("title", product == null ? "" : str(product, "title"));
                    items.add(item);
                }
                return items;
            default:
                for (JsonObject p : products(s, shopId)) {
                    if (("tuijian".equals(module) && "1".equals(str(p, "is_tuijian")))
                            || ("qiang".equals(module) && "1".equals(str(p, "huodong_type")))
                            || ("cut".equals(module) && "2".equals(str(p, "huodong_type")))
                            || ("pintuan".equals(module) && "3".equals(str(p, "huodong_type")))) {
                        items.add(MallEndpoints.card(p));
                    }
                }
                return items;
        }
    }

    static JsonArray coupons(StubServer s, String shopId, String uid) {
        JsonArray items = new JsonArray();
        for (JsonObject c : byShop(s, "mall_coupons", shopId)) {
            if (number(c, "ltime", 0) < now()) continue;
            JsonObject item = new JsonObject();
            for (String field : COUPON_FIELDS) item.add(field, c.get(field));
            item.addProperty("receive_status", received(s, uid, str(c, "coupon_id")) ? "1" : "0");
            items.add(item);
        }
        return items;
    }

    private static boolean received(StubServer s, String uid, String couponId) {
        for (JsonElement e : s.array("mall_user_coupons")) {
            JsonObject got = e.getAsJsonObject();
            if (uid.equals(str(got, "uid")) && couponId.equals(str(got, "coupon_id"))) return true;
        }
        return false;
    }

    static JsonObject collect(StubServer s, String uid, String type, String id) {
        for (JsonElement e : s.array("mall_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (uid.equals(str(c, "uid")) && type.equals(str(c, "type")) && id.equals(str(c, "can_id"))) return c;
        }
        return null;
    }

    /** What sharing the shop sends: its logo, title, notice and the link of its home page. */
    private static JsonObject share(StubServer s, JsonObject shop) {
        JsonObject share = new JsonObject();
        share.add("photo", shop.get("logo"));
        share.add("title", shop.get("title"));
        share.add("intro", shop.get("info"));
        share.add("info", shop.get("info"));
        share.addProperty("link", s.url() + "willing/shop?shop_id=" + str(shop, "shop_id"));
        share.addProperty("have_wx_app", "0");
        return share;
    }

    /** A shop as the list cards read it; with the asker's position, its distance (juli, m) and label. */
    private static JsonObject card(JsonObject shop, Request r) {
        JsonObject card = new JsonObject();
        for (String field : LIST_FIELDS) card.add(field, shop.get(field));
        double lat = number(r.body, "lat", 0);
        double lng = number(r.body, "lng", 0);
        double juli;
        if (lat == 0 && lng == 0) {
            String label = str(shop, "juli_label");
            try {
                juli = label.endsWith("km") ? Double.parseDouble(label.replace("km", "")) * 1000
                        : Double.parseDouble(label.replace("m", ""));
            } catch (NumberFormatException e) {
                juli = Double.MAX_VALUE;
            }
        } else {
            juli = distance(lat, lng, number(shop, "lat", 0), number(shop, "lng", 0));
            card.addProperty("juli_label", juli < 1000 ? Math.round(juli) + "m" : String.format("%.1fkm", juli / 1000));
        }
        card.addProperty("juli", juli);
        return card;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject shop(StubServer s, String shopId) throws ApiError {
        JsonObject shop = StubServer.find(s.array("mall_shops"), "shop_id", shopId);
        if (shop == null) throw new ApiError("102", "商家不存在");
        return shop;
    }

    private static List<JsonObject> products(StubServer s, String shopId) {
        return byShop(s, "mall_products", shopId);
    }

    static List<JsonObject> byShop(StubServer s, String array, String shopId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array(array)) {
            if (shopId.equals(str(e.getAsJsonObject(), "shop_id"))) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** The title of a category (top or child), "" when unknown. */
    private static String cateTitle(StubServer s, String cateId) {
        for (JsonElement e : s.array("mall_cates")) {
            JsonObject top = e.getAsJsonObject();
            if (cateId.equals(str(top, "cate_id"))) return str(top, "title");
            JsonObject child = top.has("children") ? StubServer.find(top.getAsJsonArray("children"), "cate_id", cateId) : null;
            if (child != null) return str(child, "title");
        }
        return "";
    }

    /** The logged-in asker's uid, "" for a guest. */
    static String uid(StubServer s, Request r) {
        try {
            return str(s.requireUser(r.token), "uid");
        } catch (ApiError e) {
            return "";
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A QR code of the text as a PNG. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            BufferedImage image = new BufferedImage(QR_SIZE, QR_SIZE, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
