// Stand-in for the app's backend, which can't be had: mall orders. The priced preview of an order and its creation
// from the data file's "mall_products", "mall_shops", "addresses", the user's coupons ("mall_user_coupons" of
// "mall_coupons") and red packets ("hongbaos"), into "mall_orders"; the user's orders by status, group-buy orders
// and bargains ("mall_cut_logs"); cancelling, confirming and deleting an order; a bargain's share card. Paying is
// PaymentEndpoints'; paid() is what paying does to a mall order.
package com.dorronor.server;

import static com.dorronor.server.MallDetailEndpoints.money;
import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;
import static com.dorronor.server.MallShopEndpoints.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

final class MallOrderEndpoints {
    /** How long a pickup code of an in-shop order holds, in seconds. */
    static final long PICK_SECONDS = 30L * 86400;
    /** How long a new group waits for its members, in seconds. */
    static final long GROUP_SECONDS = 86400;

    private MallOrderEndpoints() {
    }

    static void register(StubServer s) {
        // {product_id, stock_id, number, order_pei_type (1 delivery, 2 in the shop), addr_id, solebuy, coupon_id,
        // hongbao_id} (login) -> the order's prices: what the product costs in its running activity (a group-buy
        // bought alone, solebuy "1", at the normal price; a bargain at what is left of the user's bargain, its own
        // spec and number), the freight of a delivery, the chosen coupon and red packet among those the subtotal
        // reaches ("0", "-1" or none: none), the address (the given one, else the user's newest) and the shop
        s.on("mall/order/preinfo", r -> Reply.ok(quote(s, s.requireUser(r.token), r).preinfo));

        // the preinfo's fields and {group_id (a group to join), share_uid, remark} (login) -> {order_id, amount,
        // member_money (the balance), link (its page)}: an unpaid order; the stock goes down, the coupon and red
        // packet are used
        s.on("mall/order/create", r -> {
            JsonObject user = s.requireUser(r.token);
            Quote q = quote(s, user, r);
            if ("1".equals(q.peiType) && q.addr == null) throw ApiError.badParam("请选择收货地址");
            String groupId = "pintuan".equals(q.from) ? r.str("group_id") : "";
            if (!groupId.isEmpty()) {
                JsonObject group = group(q.product, groupId);
                if (group == null || !MallDetailEndpoints.isOpen(group) || str(user, "uid").equals(str(group, "uid"))) {
                    throw new ApiError("106", "该团已满或已结束");
                }
            }
            JsonArray orders = s.array("mall_orders");
            JsonObject p = q.product;
            JsonObject shop = MallShopEndpoints.shop(s, str(p, "shop_id"));
            JsonObject order = new JsonObject();
            order.addProperty("order_id", StubServer.nextId(orders, "order_id"));
            order.add("uid", user.get("uid"));
            order.addProperty("from", q.from);
            shopAndProduct(order, shop, p);
            order.add("product_type", p.get("type"));
            order.addProperty("attr_stock_id", str(q.stock, "attr_stock_id"));
            order.addProperty("stock_name", str(q.stock, "stock_real_name"));
            order.addProperty("product_price", money(q.unit));
            order.addProperty("number", String.valueOf(q.number));
            order.addProperty("amount", money(q.total));
            order.addProperty("need_pay", money(q.total));
            order.addProperty("freight", money(q.freight));
            order.addProperty("order_pei_type", q.peiType);
            order.addProperty("addr_id", q.addr == null ? "" : str(q.addr, "addr_id"));
            order.addProperty("coupon_id", q.coupon == null ? "0" : str(q.coupon, "coupon_id"));
            order.addProperty("hongbao_id", q.hongbao == null ? "0" : str(q.hongbao, "hongbao_id"));
            order.addProperty("group_id", groupId);
            order.addProperty("share_uid", r.str("share_uid"));
            order.addProperty("remark", r.str("remark"));
            order.addProperty("pay_status", "0");
            order.addProperty("dateline", now());
            status(s, order, "0");
            String id = str(order, "order_id");
            for (JsonObject used : new JsonObject[]{q.userCoupon, q.hongbao, q.cutLog}) {
                if (used != null) used.addProperty("order_id", id);
            }
            if (q.cutLog != null) order.add("log_id", q.cutLog.get("log_id"));
            stock(q.product, q.stock, -q.number);
            orders.add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", id);
            answer.add("amount", order.get("need_pay"));
            answer.add("member_money", user.get("money"));
            answer.addProperty("link", links(order).get("order_detail").getAsString());
            return Reply.ok(answer);
        });

        // {status (0 all, 1 unpaid, 2 to ship, 3 to receive, 4 to evaluate, 5 refunds), page, from (an activity:
        // qiang, pintuan, cut, mall)} (login) -> {items: the user's orders, newest first, with their buttons}
        s.on("mall/order/orderlist", r -> {
            String from = r.str("from");
            String status = r.str("status");
            return Reply.ok(items(r, orders(s, r, o -> (from.isEmpty() || from.equals(str(o, "from")))
                    && ("0".equals(status) || status.isEmpty() || status.equals(listStatus(o)))), o -> row(s, o, "number")));
        });

        // {status (0 all, 1 grouping, 2 grouped, 5 unpaid, 3 done, 4 failed), page} (login) -> {items: the user's
        // group-buy orders}
        s.on("mall/huodong/pintuan/myPintuan", r -> {
            String status = r.str("status");
            return Reply.ok(items(r, orders(s, r, o -> "pintuan".equals(str(o, "from"))
                    && ("0".equals(status) || status.equals(pintuanStatus(s, o)))), o -> row(s, o, "product_number")));
        });

        // {state (0 all, 1 bargaining, 2 bargained, 5 unpaid, 3 done, 4 failed), page} (login) -> {items: the
        // user's bargains with their cuts and orders}
        s.on("mall/huodong/cut/cut_items", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            String state = r.str("state");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonElement e : s.array("mall_cut_logs")) {
                JsonObject log = e.getAsJsonObject();
                JsonObject order = cutOrder(s, log);
                if (uid.equals(str(log, "uid")) && (order == null || !"1".equals(str(order, "deleted")))
                        && ("0".equals(state) || state.equals(cutStatus(s, log)))) {
                    logs.add(log);
                }
            }
            logs.sort(Comparator.comparingDouble((JsonObject o) -> number(o, "dateline", 0)).reversed());
            return Reply.ok(items(r, logs, log -> bargain(s, log)));
        });

        // {order_id} (login): an unpaid order is cancelled; its stock, coupon, red packet and bargain are freed
        s.on("mall/order/cancel", r -> {
            JsonObject order = owned(s, r);
            if (!"0".equals(str(order, "order_status"))) throw new ApiError("107", "订单当前不能取消");
            status(s, order, "-1");
            JsonObject p = MallDetailEndpoints.product(s, str(order, "product_id"));
            stock(p, stockOf(p, str(order, "attr_stock_id")), (long) number(order, "number", 0));
            for (String array : new String[]{"mall_user_coupons", "hongbaos", "mall_cut_logs"}) {
                JsonObject used = StubServer.find(s.array(array), "order_id", str(order, "order_id"));
                if (used != null) used.remove("order_id");
            }
            return Reply.ok(new JsonObject(), "订单已取消");
        });

        // {order_id} (login): a shipped order is received
        s.on("mall/order/confirm", r -> {
            JsonObject order = owned(s, r);
            if (!"2".equals(str(order, "order_status"))) throw new ApiError("107", "订单当前不能确认收货");
            status(s, order, "8");
            return Reply.ok(new JsonObject(), "已确认收货");
        });

        // {order_id} (login): a cancelled or finished order leaves the user's lists
        s.on("mall/order/delete", r -> {
            JsonObject order = owned(s, r);
            if (!"-1".equals(str(order, "order_status")) && !"8".equals(str(order, "order_status"))) {
                throw new ApiError("107", "订单当前不能删除");
            }
            order.addProperty("deleted", "1");
            return Reply.ok(new JsonObject(), "删除成功");
        });

        // {log_id} (login) -> {items: the bargain's share card: what sharing sends, the product's picture, title and
        // price, the QR code of the bargain's page and its starter with how much was cut}
        s.on("mall/huodong/cut/share", r -> {
            s.requireUser(r.token);
            JsonObject log = StubServer.find(s.array("mall_cut_logs"), "log_id", r.need("log_id"));
            if (log == null) throw new ApiError("102", "砍价记录不存在");
            JsonObject p = MallDetailEndpoints.product(s, str(log, "product_id"));
            String link = MallDetailEndpoints.cutPage(log).get("url").getAsString().replace("{ROUTE_URL}", s.url());
            JsonObject share = new JsonObject();
            share.add("photo", p.get("photo"));
            share.add("title", p.get("title"));
            share.addProperty("info", "帮我砍一刀，砍到0元免费拿");
            share.addProperty("link", link);
            share.addProperty("have_wx_app", "0");
            JsonObject starter = StubServer.find(s.array("users"), "uid", str(log, "uid"));
            JsonObject userinfo = starter == null ? new JsonObject() : MallDetailEndpoints.userinfo(starter);
            userinfo.addProperty("cut_price", money(cut(log)));
            JsonObject items = new JsonObject();
            items.add("share_info", share);
            items.add("photo", p.get("photo"));
            items.add("title", p.get("title"));
            items.add("price", log.get("price"));
            items.addProperty("qrcode", MallDetailEndpoints.qrCode(link));
            items.add("userinfo", userinfo);
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });
    }

    /** An order as asked: what it is of, how many, how it comes, to where, with which discounts, and its prices. */
    private static final class Quote {
        JsonObject product;
        JsonObject stock;
        JsonObject addr;
        JsonObject coupon;
        JsonObject userCoupon;
        JsonObject hongbao;
        JsonObject cutLog;
        String from;
        String peiType;
        long number;
        BigDecimal unit;
        BigDecimal freight;
        BigDecimal total;
        final JsonObject preinfo = new JsonObject();
    }

    private static Quote quote(StubServer s, JsonObject user, Request r) throws ApiError {
        String uid = str(user, "uid");
        Quote q = new Quote();
        JsonObject p = q.product = MallDetailEndpoints.product(s, r.need("product_id"));
        q.from = from(p, r.str("solebuy"));
        q.number = (long) number(r.body, "number", 1);
        String stockId = r.str("stock_id");
        String addrId = r.str("addr_id");
        if ("cut".equals(q.from)) {
            for (JsonObject log : mine(s, "mall_cut_logs", uid)) {
                if (str(p, "product_id").equals(str(log, "product_id")) && cutOrder(s, log) == null) q.cutLog = log;
            }
            if (q.cutLog == null) throw new ApiError("102", "请先发起砍价");
            if (number(p.getAsJsonObject("cut_info"), "ltime", 0) < now()) throw new ApiError("102", "砍价已结束");
            q.number = (long) number(q.cutLog, "number", 1);
            stockId = str(q.cutLog, "attr_stock_id");
            if (addrId.isEmpty()) addrId = str(q.cutLog, "addr_id");
        }
        q.stock = stockOf(p, stockId);
        if (q.stock == null) throw ApiError.badParam("请选择规格");
        if (q.number < 1) throw ApiError.badParam("购买数量至少为1件");
        if (q.number > number(q.stock, "stock", 0)) throw new ApiError("103", "库存不足");
        if ("qiang".equals(q.from) && "2".equals(str(p.getAsJsonObject("qiang"), "is_limit"))
                && q.number + MallDetailEndpoints.bought(s, uid, str(p, "product_id")) > number(p.getAsJsonObject("qiang"), "limit_num", 0)) {
            throw new ApiError("104", "超出限购数量");
        }
        BigDecimal count = BigDecimal.valueOf(q.number);
        BigDecimal subtotal;
        if (q.cutLog != null) {
            subtotal = new BigDecimal(str(q.cutLog, "price")).subtract(cut(q.cutLog)).max(BigDecimal.ZERO);
            q.unit = subtotal.divide(count, 2, RoundingMode.HALF_UP);
        } else {
            q.unit = new BigDecimal(str(q.stock, "mall".equals(q.from) ? "price" : "huodong_price"));
            subtotal = q.unit.multiply(count);
        }
        // the product's pei_type: "1" either way (as asked, delivery unless order_pei_type is 2), "2" in the shop
        // only, "3" delivery only
        String pei = str(p, "pei_type");
        q.peiType = "2".equals(pei) || "1".equals(pei) && "2".equals(r.str("order_pei_type")) ? "2" : "1";
        q.freight = "1".equals(q.peiType) ? new BigDecimal(str(p, "freight").isEmpty() ? "0" : str(p, "freight")) : BigDecimal.ZERO;
        List<JsonObject> addresses = mine(s, "addresses", uid);
        addresses.sort(Comparator.comparingDouble((JsonObject a) -> number(a, "addr_id", 0)).reversed());
        String chosen = addrId;
        q.addr = addresses.stream().filter(a -> chosen.isEmpty() || chosen.equals(str(a, "addr_id"))).findFirst().orElse(null);
        if (q.addr == null && !chosen.isEmpty()) throw ApiError.badParam("收货地址不存在");

        JsonArray coupons = new JsonArray();
        for (JsonObject got : mine(s, "mall_user_coupons", uid)) {
            JsonObject c = StubServer.find(s.array("mall_coupons"), "coupon_id", str(got, "coupon_id"));
            if (c != null && str(p, "shop_id").equals(str(c, "shop_id")) && usable(got, c, "order_amount", subtotal)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"coupon_id", "title", "order_amount", "ltime"}) item.add(field, c.get(field));
                coupons.add(item);
                if (str(c, "coupon_id").equals(r.str("coupon_id"))) {
                    q.coupon = c;
                    q.userCoupon = got;
                }
            }
        }
        JsonArray hongbaos = new JsonArray();
        for (JsonObject h : mine(s, "hongbaos", uid)) {
            if (usable(h, h, "min_amount", subtotal)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"hongbao_id", "title", "amount", "min_amount", "ltime"}) item.add(field, h.get(field));
                hongbaos.add(item);
                if (str(h, "hongbao_id").equals(r.str("hongbao_id"))) q.hongbao = h;
            }
        }
        BigDecimal coupon = q.coupon == null ? BigDecimal.ZERO : new BigDecimal(str(q.coupon, "coupon_amount"));
        BigDecimal hongbao = q.hongbao == null ? BigDecimal.ZERO : new BigDecimal(str(q.hongbao, "amount"));
        q.total = subtotal.add(q.freight).subtract(coupon).subtract(hongbao).max(BigDecimal.ZERO);

        JsonObject product = new JsonObject();
        product.add("photo", p.get("photo"));
        product.add("title", p.get("title"));
        product.add("stock_name", q.stock.get("stock_real_name"));
        product.addProperty("price", money(q.unit));
        product.addProperty("number", String.valueOf(q.number));
        product.addProperty("all_product_price", money(subtotal));
        product.addProperty("huodong_type", String.valueOf(List.of("mall", "qiang", "cut", "pintuan").indexOf(q.from)));
        product.add("pei_type", p.get("pei_type"));
        JsonObject shop = new JsonObject();
        JsonObject mallShop = MallShopEndpoints.shop(s, str(p, "shop_id"));
        for (String field : new String[]{"logo", "title", "addr"}) shop.add(field, mallShop.get(field));
        JsonObject a = q.preinfo;
        a.add("product", product);
        a.add("shop", shop);
        if (q.addr != null) {
            JsonObject addr = new JsonObject();
            for (String field : new String[]{"addr_id", "contact", "mobile"}) addr.add(field, q.addr.get(field));
            addr.addProperty("addr", str(q.addr, "addr") + str(q.addr, "house"));
            a.add("addr", addr);
        }
        a.addProperty("freight", money(q.freight));
        a.add("coupon_items", coupons);
        a.addProperty("coupon_id", q.coupon == null ? "0" : str(q.coupon, "coupon_id"));
        a.addProperty("coupon", money(coupon));
        a.add("hongbao_items", hongbaos);
        a.addProperty("hongbao_id", q.hongbao == null ? "0" : str(q.hongbao, "hongbao_id"));
        a.addProperty("hongbao", money(hongbao));
        a.addProperty("total", money(q.total));
        return q;
    }

    /** The activity an order of the product is in: qiang, cut, pintuan (not bought alone), else mall. */
    private static String from(JsonObject p, String solebuy) {
        if (MallDetailEndpoints.upcoming(p)) return "mall";
        switch (str(p, "huodong_type")) {
            case "1": return "qiang";
            case "2": return "cut";
            case "3": return "1".equals(solebuy) ? "mall" : "pintuan";
            default: return "mall";
        }
    }

    /** A coupon or red packet not used, not expired, whose least order amount the subtotal reaches. */
    private static boolean usable(JsonObject held, JsonObject terms, String least, BigDecimal subtotal) {
        return str(held, "order_id").isEmpty() && number(terms, "ltime", 0) > now()
                && subtotal.compareTo(BigDecimal.valueOf(number(terms, least, 0))) >= 0;
    }

    /** What paying does to a mall order: paid, a pickup code for an in-shop order, a group joined or opened. */
    static void paid(StubServer s, JsonObject order) throws ApiError {
        order.addProperty("pay_status", "1");
        order.addProperty("pay_time", now());
        if ("2".equals(str(order, "order_pei_type"))) {
            order.addProperty("pick_code", String.format("%08d", s.random.nextInt(100_000_000)));
            order.addProperty("pick_end_time", String.valueOf(now() + PICK_SECONDS));
        }
        if ("pintuan".equals(str(order, "from"))) {
            JsonObject p = MallDetailEndpoints.product(s, str(order, "product_id"));
            JsonObject group = group(p, str(order, "group_id"));
            JsonObject user = StubServer.find(s.array("users"), "uid", str(order, "uid"));
            if (group == null) {
                JsonArray groups = p.getAsJsonObject("pintuan").getAsJsonArray("groups");
                group = new JsonObject();
                group.addProperty("group_id", StubServer.nextId(groups, "group_id"));
                group.add("uid", order.get("uid"));
                group.add("commander_name", user.get("nickname"));
                group.add("face", new JsonArray());
                group.add("number", p.getAsJsonObject("pintuan").get("number"));
                group.addProperty("count", "0");
                group.addProperty("end_time", now() + GROUP_SECONDS);
                groups.add(group);
                order.add("group_id", group.get("group_id"));
            }
            group.addProperty("count", String.valueOf((long) number(group, "count", 0) + 1));
            group.getAsJsonArray("face").add(user.get("face"));
        }
        status(s, order, "1");
    }

    /** Sets the order's status (-1 cancelled, 0 unpaid, 1 paid, 2 shipped, 8 done) and its label. */
    private static void status(StubServer s, JsonObject order, String status) {
        order.addProperty("order_status", status);
        order.addProperty("status_label", label(s, order));
    }

    private static String label(StubServer s, JsonObject o) {
        switch (str(o, "order_status")) {
            case "-1": return "已取消";
            case "0": return "待付款";
            case "2": return "待收货";
            case "8": return "已完成";
            default:
                String grouping = "pintuan".equals(str(o, "from")) ? pintuanStatus(s, o) : "";
                if ("1".equals(grouping)) return "待成团";
                if ("4".equals(grouping)) return "拼团失败";
                return "2".equals(str(o, "order_pei_type")) ? "待使用" : "待发货";
        }
    }

    /** The order list's tab of the order: 1 unpaid, 2 to ship, 3 to receive, 4 to evaluate, 5 refunds. */
    private static String listStatus(JsonObject o) {
        if (!str(o, "refund_status").isEmpty() && !"0".equals(str(o, "refund_status"))) return "5";
        switch (str(o, "order_status")) {
            case "0": return "1";
            case "1": return "2";
            case "2": return "3";
            case "8": return "1".equals(str(o, "comment_status")) ? "" : "4";
            default: return "";
        }
    }

    /** The group-buy list's tab of a group-buy order: 5 unpaid, 1 grouping, 2 grouped, 3 done, 4 failed. */
    private static String pintuanStatus(StubServer s, JsonObject o) {
        String status = str(o, "order_status");
        if ("0".equals(status)) return "5";
        if ("8".equals(status)) return "3";
        JsonObject group = groupOf(s, o);
        if ("-1".equals(status) || group == null) return "4";
        if (number(group, "count", 0) >= number(group, "number", 0)) return "2";
        return number(group, "end_time", 0) > now() ? "1" : "4";
    }

    /** The bargain list's tab of a bargain: 5 unpaid, 3 done, else 4 failed (ended), 2 bargained, 1 bargaining. */
    private static String cutStatus(StubServer s, JsonObject log) {
        JsonObject order = cutOrder(s, log);
        if (order != null) return "0".equals(str(order, "order_status")) ? "5" : "3";
        JsonObject cutInfo = StubServer.find(s.array("mall_products"), "product_id", str(log, "product_id")).getAsJsonObject("cut_info");
        if (number(cutInfo, "ltime", 0) < now()) return "4";
        return cutsLeft(s, log) == 0 ? "2" : "1";
    }

    /** Adds the shop's and the product's fields that an order and a list row carry. */
    private static void shopAndProduct(JsonObject to, JsonObject shop, JsonObject p) {
        to.add("shop_id", shop.get("shop_id"));
        to.add("shop_title", shop.get("title"));
        to.add("shop_logo", shop.get("logo"));
        to.add("product_id", p.get("product_id"));
        to.add("product_name", p.get("title"));
        to.add("product_photo", p.get("photo"));
    }

    /** A list row of the order: its fields, its status, buttons and links; the count under the given name. */
    static JsonObject row(StubServer s, JsonObject o, String numberField) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"order_id", "from", "shop_id", "shop_title", "shop_logo", "product_id",
                "product_name", "product_photo", "product_type", "product_price", "stock_name", "amount", "need_pay",
                "pay_status", "order_status", "pick_code", "pick_end_time"}) {
            row.addProperty(field, str(o, field));
        }
        row.add(numberField, o.get("number"));
        row.addProperty("status_label", label(s, o));
        row.addProperty("pay_end_time", String.valueOf(PaymentEndpoints.payLeft(o)));
        JsonObject group = "pintuan".equals(str(o, "from")) ? groupOf(s, o) : null;
        row.addProperty("group_diff", group == null ? "0"
                : String.valueOf(Math.max(0, (long) (number(group, "number", 0) - number(group, "count", 0)))));
        row.add("button", buttons(s, o));
        row.add("link_urls", links(o));
        return row;
    }

    /** The buttons of the order ("1" each): pay and cancel it, refund, show its code, invite to its group, confirm, evaluate, delete. */
    private static JsonObject buttons(StubServer s, JsonObject o) {
        JsonObject b = new JsonObject();
        boolean refunding = !str(o, "refund_status").isEmpty() && !"0".equals(str(o, "refund_status"));
        switch (str(o, "order_status")) {
            case "0":
                if (PaymentEndpoints.payLeft(o) > 0) b.addProperty("pay", "1");
                b.addProperty("cancel", "1");
                break;
            case "1":
            case "2":
                b.addProperty(refunding ? "refund_rate" : "refund", "1");
                if ("2".equals(str(o, "order_status"))) b.addProperty("confirm", "1");
                if ("2".equals(str(o, "order_pei_type"))) b.addProperty("show_code", "1");
                if ("pintuan".equals(str(o, "from")) && "1".equals(pintuanStatus(s, o))) b.addProperty("share", "1");
                break;
            case "8":
                b.addProperty("1".equals(str(o, "comment_status")) ? "show_comment" : "comment", "1");
                b.addProperty("del", "1");
                break;
            default:
                b.addProperty("del", "1");
        }
        return b;
    }

    /** The pages of the order: its detail, evaluating it, its evaluation, a refund and its progress, its group, its bargain. */
    private static JsonObject links(JsonObject o) {
        String query = "?order_id=" + str(o, "order_id");
        JsonObject links = new JsonObject();
        links.addProperty("order_detail", "{ROUTE_URL}mall/order" + query);
        links.addProperty("pingjia", "{ROUTE_URL}mall/order/comment" + query);
        links.addProperty("cha_pingjia", "{ROUTE_URL}mall/comments?product_id=" + str(o, "product_id"));
        links.addProperty("tuikuan", "{ROUTE_URL}mall/order/refund" + query);
        links.addProperty("tuikuan_info", "{ROUTE_URL}mall/order/refund_info" + query);
        links.addProperty("pintuan_share", "{ROUTE_URL}willing/tProduct?group_id=" + str(o, "group_id") + "&id=" + str(o, "product_id"));
        links.addProperty("cut_detail", "{ROUTE_URL}mall/cut?log_id=" + str(o, "log_id"));
        return links;
    }

    /** A bargain list row: the bargain's product, cuts and what is left, with its order's status, buttons and links. */
    static JsonObject bargain(StubServer s, JsonObject log) {
        JsonObject order = cutOrder(s, log);
        JsonObject p = StubServer.find(s.array("mall_products"), "product_id", str(log, "product_id"));
        JsonObject shop = StubServer.find(s.array("mall_shops"), "shop_id", str(p, "shop_id"));
        JsonObject stock = stockOf(p, str(log, "attr_stock_id"));
        JsonObject row = order == null ? new JsonObject() : row(s, order, "number");
        String state = cutStatus(s, log);
        if (order == null) {
            String left = money(new BigDecimal(str(log, "price")).subtract(cut(log)).max(BigDecimal.ZERO));
            row.addProperty("order_id", "");
            row.addProperty("amount", left);
            row.addProperty("need_pay", left);
            row.addProperty("status_label", "1".equals(state) ? "砍价中" : "2".equals(state) ? "砍价成功" : "砍价失败");
            JsonObject buttons = new JsonObject();
            if (!"4".equals(state)) buttons.addProperty("tijiao_order", "1");
            if ("1".equals(state)) buttons.addProperty("share", "1");
            row.add("button", buttons);
            JsonObject links = new JsonObject();
            links.addProperty("cut_detail", MallDetailEndpoints.cutPage(log).get("url").getAsString());
            row.add("link_urls", links);
        }
        shopAndProduct(row, shop, p);
        row.add("type", p.get("type"));
        row.add("stock_id", log.get("attr_stock_id"));
        row.add("stock_name", stock == null ? null : stock.get("stock_real_name"));
        row.add("number", log.get("number"));
        row.addProperty("heji", money(cut(log)));
        row.addProperty("cut_number", String.valueOf(log.getAsJsonArray("cuts").size()));
        row.addProperty("yu_number", String.valueOf(cutsLeft(s, log)));
        row.addProperty("endtime", String.valueOf(Math.max(0, (long) number(p.getAsJsonObject("cut_info"), "ltime", 0) - now())));
        return row;
    }

    /** How much the bargain's cuts took off. */
    private static BigDecimal cut(JsonObject log) {
        BigDecimal cut = BigDecimal.ZERO;
        for (JsonElement e : log.getAsJsonArray("cuts")) cut = cut.add(new BigDecimal(str(e.getAsJsonObject(), "cut_price")));
        return cut;
    }

    /** How many cuts the bargain still needs (the product's cut_info.cuts in all). */
    private static long cutsLeft(StubServer s, JsonObject log) {
        JsonObject p = StubServer.find(s.array("mall_products"), "product_id", str(log, "product_id"));
        return Math.max(0, (long) number(p.getAsJsonObject("cut_info"), "cuts", 0) - log.getAsJsonArray("cuts").size());
    }

    /** The bargain's order, null when it has none (a cancelled order frees its bargain). */
    private static JsonObject cutOrder(StubServer s, JsonObject log) {
        String id = str(log, "order_id");
        return id.isEmpty() ? null : StubServer.find(s.array("mall_orders"), "order_id", id);
    }

    private static JsonObject group(JsonObject p, String groupId) {
        if (!p.has("pintuan") || groupId.isEmpty()) return null;
        return StubServer.find(p.getAsJsonObject("pintuan").getAsJsonArray("groups"), "group_id", groupId);
    }

    private static JsonObject groupOf(StubServer s, JsonObject o) {
        JsonObject p = StubServer.find(s.array("mall_products"), "product_id", str(o, "product_id"));
        return p == null ? null : group(p, str(o, "group_id"));
    }

    /** The product's stock item with the id, or the product itself when it has none; null for an unknown id. */
    private static JsonObject stockOf(JsonObject p, String stockId) {
        JsonArray items = p.getAsJsonArray("stock_items");
        return items == null || items.size() == 0 ? p : StubServer.find(items, "attr_stock_id", stockId);
    }

    /** Changes the stock item's and the product's stock by the count. */
    private static void stock(JsonObject p, JsonObject stock, long change) {
        for (JsonObject o : stock == p || stock == null ? new JsonObject[]{p} : new JsonObject[]{p, stock}) {
            o.addProperty("stock", String.valueOf((long) number(o, "stock", 0) + change));
        }
    }

    /** The user's entries of the named array. */
    private static List<JsonObject> mine(StubServer s, String array, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(array)) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The asking user's orders (not deleted) that pass the test, newest first. */
    private static List<JsonObject> orders(StubServer s, Request r, Predicate<JsonObject> test) throws ApiError {
        List<JsonObject> list = mine(s, "mall_orders", str(s.requireUser(r.token), "uid"));
        list.removeIf(o -> "1".equals(str(o, "deleted")) || !test.test(o));
        list.sort(Comparator.comparingDouble((JsonObject o) -> number(o, "dateline", 0)).reversed());
        return list;
    }

    /** {items: the request's page of the list, each as shown} */
    private static JsonObject items(Request r, List<JsonObject> list, UnaryOperator<JsonObject> shown) {
        JsonObject answer = new JsonObject();
        answer.add("items", MallEndpoints.page(list, r.body, shown));
        return answer;
    }

    /** The asking user's order with the request's order_id (not deleted). */
    private static JsonObject owned(StubServer s, Request r) throws ApiError {
        JsonObject user = s.requireUser(r.token);
        JsonObject order = StubServer.find(s.array("mall_orders"), "order_id", r.need("order_id"));
        if (order == null || !str(user, "uid").equals(str(order, "uid")) || "1".equals(str(order, "deleted"))) {
            throw new ApiError("102", "订单不存在");
        }
        return order;
    }
}
