// Stand-in for the app's backend, which can't be had: the web pages it links to that show a record of the data, built
// from the data and the link (its query, or the number that ends its path as "id"): the agreements ("agreements"),
// a local-life post, a news item, a waimai order's refund and status log, a rider's page, a mall shop's evaluations
// and entry page, a mall order, a product's evaluations and a bargain. A page's buttons call the app through its
// bridge JHAPP.appNativeMethod({function_name, params}) with the record's ids.
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class WebPages {
    /** Builds a page from the link's query. */
    interface Page {
        String build(Map<String, String> query) throws ApiError;
    }

    /** Escapes ', <, > and = inside strings, so that a bridge call's JSON stands inside onclick='...'. */
    private static final Gson BRIDGE = new Gson();

    private WebPages() {
    }

    static void register(StubServer s) {
        // the login screens' and the privacy dialog's links (AccountEndpoints): the agreement's title and paragraphs
        JsonObject links = s.data().has("protocol") ? s.data().getAsJsonObject("protocol") : new JsonObject();
        for (String name : new String[]{"protocol", "privacy_policy", "privacy_protocol"}) {
            s.onPage(str(links, name), q -> {
                JsonObject text = AppEndpoints.object(s, "agreements").getAsJsonObject(name);
                Html page = new Html(str(text, "title"));
                for (JsonElement p : text.getAsJsonArray("content")) page.p(p.getAsString());
                return page.toString();
            });
        }

        s.onPage("life/detail", q -> {
            JsonObject post = record(s, "life_posts", "life_id", q.get("id"), "信息不存在");
            Html page = new Html(str(post, "title").isEmpty() ? "同城生活" : str(post, "title")).p(str(post, "content"))
                    .p(nickname(s, post) + " · " + date(post) + " " + str(post, "addr"))
                    .p(str(post, "views") + "浏览 · " + str(post, "zan") + "赞");
            for (JsonElement c : post.has("comment_items") ? post.getAsJsonArray("comment_items") : new JsonArray()) {
                page.p(nickname(s, c.getAsJsonObject()) + "：" + str(c.getAsJsonObject(), "content"));
            }
            return page.toString();
        });

        s.onPage("news/detail", q -> {
            JsonObject news = record(s, "news", "news_id", q.get("id"), "资讯不存在");
            return new Html(str(news, "title")).p(str(news, "from") + " · " + date(news) + " · " + str(news, "views") + "阅读")
                    .p(str(news, "content")).toString();
        });

        // refund: -1 none, 0 asked, 1 refunded; kefu "1": service asked to step in
        s.onPage("waimai/order/refund", q -> {
            JsonObject order = WaimaiOrderEndpoints.view(s, record(s, "waimai_orders", "order_id", q.get("id"), "订单不存在"));
            String refund = str(order, "refund");
            Html page = waimaiOrder("退款进度", order).p("退款金额 ¥" + str(order, "amount"))
                    .p("-1".equals(refund) ? "未申请退款" : "1".equals(refund) ? "已退款，款项已原路退回" : "退款申请已提交，等待商家处理");
            if (!str(order, "refund_reason").isEmpty()) page.p("退款原因：" + str(order, "refund_reason"));
            if ("1".equals(str(order, "kefu"))) page.p("已申请客服介入");
            return page.toString();
        });

        // the steps the order went through, its status now, and paying it while it may be paid
        s.onPage("waimai/order/log", q -> {
            JsonObject order = WaimaiOrderEndpoints.view(s, record(s, "waimai_orders", "order_id", q.get("id"), "订单不存在"));
            int status = Integer.parseInt(str(order, "order_status"));
            Html page = waimaiOrder("订单状态", order).p("订单已提交 " + date(order));
            if ("1".equals(str(order, "pay_status"))) page.p("已支付");
            if (status >= 1) page.p("商家已接单 " + WaimaiOrderEndpoints.label(order.get("shop_jiedan_time").getAsLong()));
            if (status >= 2 && !"3".equals(str(order, "pei_type"))) page.p("骑手已接单，正赶往商家");
            if (status >= 3 && !"3".equals(str(order, "pei_type"))) page.p("骑手已取餐，配送中");
            page.p("当前状态：" + str(order, "msg"));
            if (order.getAsJsonObject("show_btn").has("pay")) {
                page.button("去支付", "appNativePayOrderWithInfo", object("order_id", str(order, "order_id"),
                        "amount", str(order, "need_pay"), "rebackurl", s.url() + "waimai/order/log-" + str(order, "order_id"),
                        "api", "client/payment/order"));
            }
            return page.toString();
        });

        s.onPage("waimai/staff/reward", q -> {
            JsonObject staff = null;
            for (JsonElement e : s.array("waimai_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("staff") && q.get("id").equals(str(o.getAsJsonObject("staff"), "staff_id"))) staff = o.getAsJsonObject("staff");
            }
            if (staff == null) throw new ApiError("102", "骑手不存在");
            return new Html("打赏骑手").p("骑手 " + str(staff, "name"))
                    .link("联系骑手 " + str(staff, "mobile"), "tel:" + str(staff, "mobile")).toString();
        });

        s.onPage("willing/evaluate", q -> {
            JsonObject shop = MallShopEndpoints.shop(s, q.get("shop_id"));
            return comments(s, new Html(str(shop, "title") + "的评价").p("综合评分 " + str(shop, "avg_score")),
                    MallShopEndpoints.byShop(s, "mall_comments", str(shop, "shop_id")));
        });

        s.onPage("willing/apply", q -> {
            JsonObject shop = MallShopEndpoints.shop(s, q.get("shop_id"));
            String phone = str(AppEndpoints.appInfo(s), "kefu_phone");
            return new Html("商家入驻").p("推荐商家：" + str(shop, "title") + "（" + str(shop, "cates_title") + "）")
                    .p("入驻后即可在本平台开店，与" + str(shop, "title") + "一样展示商品、接收订单。")
                    .link("入驻咨询 " + phone, "tel:" + phone).toString();
        });

        // the order with its buttons by its state (MallOrderEndpoints.row): pay, pickup code, invite to the group,
        // its bargain, buy again
        s.onPage("mall/order", q -> {
            JsonObject o = record(s, "mall_orders", "order_id", q.get("order_id"), "订单不存在");
            JsonObject row = MallOrderEndpoints.row(s, o, "number");
            JsonObject buttons = row.getAsJsonObject("button");
            String id = str(o, "order_id");
            Html page = new Html("订单详情").p(str(o, "shop_title"))
                    .p(str(o, "product_name") + " " + str(o, "stock_name") + " ×" + str(o, "number") + " ¥" + str(o, "amount"))
                    .p(str(row, "status_label"));
            if (buttons.has("pay")) {
                page.button("余额支付", "appNativePayByCode", object("api", "client/payment/order",
                        "rebackurl", s.url() + "mall/order?order_id=" + id, "params", object("code", "money", "order_id", id)));
                page.button("付款", "appNativeOrderAction", object("order_function", "pay", "params", object("order_id", id,
                        "order_amount", str(o, "need_pay"), "order_create_time", str(o, "dateline"),
                        "order_end_time", String.valueOf(PaymentEndpoints.PAY_SECONDS))));
            }
            if (buttons.has("show_code")) {
                page.button("取货码", "appNativeOrderAction", object("order_function", "show_code", "params", object(
                        "order_id", id, "shop_title", str(o, "shop_title"), "number", str(o, "number"), "stock_name",
                        str(o, "stock_name"), "pick_end_time", str(o, "pick_end_time"), "pick_code", str(o, "pick_code"),
                        "order_status", str(o, "order_status"))));
            }
            if (buttons.has("share")) {
                page.button("邀请参团", "appNativeOrderAction", object("order_function", "share", "params",
                        object("order_id", id, "from", str(o, "from"))));
            }
            if (!str(o, "log_id").isEmpty()) page.link("砍价详情", "/mall/cut?log_id=" + str(o, "log_id"));
            return page.button("再来一单", "appNativeOrderAction", object("order_function", "confirm", "params", object(
                    "product_id", str(o, "product_id"), "stock_id", str(o, "attr_stock_id"), "number", str(o, "number"),
                    "solebuy", "1"))).toString();
        });

        s.onPage("mall/comments", q -> {
            JsonObject product = MallDetailEndpoints.product(s, q.get("product_id"));
            return comments(s, new Html("全部评价").p(str(product, "title")),
                    MallDetailEndpoints.byProduct(s, "mall_comments", str(product, "product_id")));
        });

        // the bargain as the bargain list shows it (MallOrderEndpoints.bargain), its cuts, and inviting friends to cut
        s.onPage("mall/cut", q -> {
            JsonObject log = record(s, "mall_cut_logs", "log_id", q.get("log_id"), "砍价记录不存在");
            JsonObject row = MallOrderEndpoints.bargain(s, log);
            Html page = new Html("砍价详情")
                    .p(str(row, "product_name") + " " + str(row, "stock_name") + " ×" + str(row, "number"))
                    .p("原价 ¥" + str(log, "price") + "，已砍 ¥" + str(row, "heji") + "，还差 " + str(row, "yu_number") + " 刀")
                    .p(str(row, "status_label"));
            for (JsonElement c : log.getAsJsonArray("cuts")) {
                page.p(nickname(s, c.getAsJsonObject()) + " 砍掉 ¥" + str(c.getAsJsonObject(), "cut_price"));
            }
            if (row.getAsJsonObject("button").has("share")) {
                page.button("邀请砍价", "appNativeOrderAction", object("order_function", "share", "params",
                        object("from", "cut", "log_id", str(log, "log_id"))));
            }
            return page.toString();
        });
    }

    /** The record of the named array whose field is the id; an error with the message when there is none. */
    private static JsonObject record(StubServer s, String array, String field, String id, String missing) throws ApiError {
        JsonObject found = id == null ? null : StubServer.find(s.array(array), field, id);
        if (found == null) throw new ApiError("102", missing);
        return found;
    }

    /** The nickname of the record's user (uid). */
    private static String nickname(StubServer s, JsonObject of) {
        JsonObject user = StubServer.find(s.array("users"), "uid", str(of, "uid"));
        return user == null ? "匿名用户" : str(user, "nickname");
    }

    private static String date(JsonObject of) {
        return WaimaiOrderEndpoints.label(of.get("dateline").getAsLong());
    }

    /** A waimai order's page: its shop, number and goods. */
    private static Html waimaiOrder(String title, JsonObject order) {
        StringBuilder goods = new StringBuilder();
        for (JsonElement basket : order.getAsJsonArray("products")) {
            for (JsonElement p : basket.getAsJsonObject().getAsJsonArray("product")) {
                goods.append(str(p.getAsJsonObject(), "product_name")).append(" ×").append(str(p.getAsJsonObject(), "product_number")).append(' ');
            }
        }
        return new Html(title).p(str(order, "shop_title") + " 订单号 " + str(order, "order_id")).p(goods.toString().trim());
    }

    /** The evaluations on the page, each with its writer, score, spec, text and the shop's reply. */
    private static String comments(StubServer s, Html page, List<JsonObject> comments) {
        if (comments.isEmpty()) page.p("暂无评价");
        for (JsonObject c : comments) {
            page.p((nickname(s, c) + " " + str(c, "score") + "分 " + str(c, "stock_name")).trim() + "：" + str(c, "content"));
            if (!str(c, "reply").isEmpty()) page.p("商家回复：" + str(c, "reply"));
        }
        return page.toString();
    }

    /** An object of the keys and values given in turn (a value is a string or an object). */
    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonObject ? (JsonObject) v : BRIDGE.toJsonTree(v));
        }
        return o;
    }

    /** A plain page: its title as its heading, then paragraphs, links and buttons that call the app's bridge. */
    static final class Html {
        private final String title;
        private final StringBuilder body = new StringBuilder();

        Html(String title) {
            this.title = escape(title);
        }

        Html p(String text) {
            body.append("<p>").append(escape(text)).append("</p>\n");
            return this;
        }

        Html link(String text, String href) {
            body.append("<p><a href=\"").append(escape(href)).append("\">").append(escape(text)).append("</a></p>\n");
            return this;
        }

        /** A button calling JHAPP.appNativeMethod({function_name, params}). */
        Html button(String text, String function, JsonObject params) {
            String call = BRIDGE.toJson(object("function_name", function, "params", params));
            body.append("<p><button onclick='JHAPP.appNativeMethod(JSON.stringify(").append(call).append("))'>")
                    .append(escape(text)).append("</button></p>\n");
            return this;
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        @Override
        public String toString() {
            return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                    + title + "</h1>\n" + body + "</body>\n</html>\n";
        }
    }
}
