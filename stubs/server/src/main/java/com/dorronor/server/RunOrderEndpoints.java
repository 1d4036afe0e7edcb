// Stand-in for the app's backend, which can't be had: the run-errand orders of the data file's "run_orders"
// ({order_id, uid, from: "mai" buy for me / "song" deliver for me, product: [what], m_addr, s_addr, mobile,
// pei_amount, need_pay, pay_status, order_status, dateline, cui_time, comment}). order_status: "0" to be paid,
// "1" paid and waiting for a runner, "2" on its way, "3" delivered (the user confirms), "8" done, "-1" cancelled.
package com.dorronor.server;

import static com.dorronor.server.MallDetailEndpoints.money;
import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;
import static com.dorronor.server.MallShopEndpoints.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class RunOrderEndpoints {
    /** The run fee before the tip. */
    static final BigDecimal BASE_FEE = new BigDecimal("8.00");
    /** A runner may be hurried once in this many seconds. */
    static final long CUI_EVERY = 300;
    private static final Map<String, String> STATUS = Map.of("0", "待支付", "1", "待接单", "2", "配送中",
            "3", "已送达", "8", "已完成", "-1", "已取消");

    private RunOrderEndpoints() {
    }

    static void register(StubServer s) {
        // {order_id} (login) -> the user's run order as the list shows it
        s.on("client/paotui/order/detail", r -> Reply.ok(row(s, owned(s, r))));

        // {from, product, m_addr, s_addr, mobile, xiaofei} (login) -> {order_id, amount}: a new order to be paid
        s.on("client/paotui/order/create", r -> {
            JsonObject user = s.requireUser(r.token);
            String from = r.need("from");
            if (!from.equals("mai") && !from.equals("song")) throw ApiError.badParam("不支持的跑腿类型");
            BigDecimal amount = BASE_FEE.add(BigDecimal.valueOf(Math.max(0, number(r.body, "xiaofei", 0))));
            JsonObject order = new JsonObject();
            order.addProperty("order_id", StubServer.nextId(s.array("run_orders"), "order_id"));
            order.add("uid", user.get("uid"));
            order.addProperty("from", from);
            JsonArray product = new JsonArray();
            for (String what : r.need("product").split("\\s+")) product.add(what);
            order.add("product", product);
            order.addProperty("m_addr", r.str("m_addr"));
            order.addProperty("s_addr", r.need("s_addr"));
            order.addProperty("mobile", r.need("mobile"));
            order.addProperty("pei_amount", money(amount));
            order.addProperty("need_pay", money(amount));
            order.addProperty("pay_status", "0");
            order.addProperty("order_status", "0");
            order.addProperty("dateline", now());
            s.array("run_orders").add(order);
            JsonObject answer = new JsonObject();
            answer.add("order_id", order.get("order_id"));
            answer.add("amount", order.get("need_pay"));
            return Reply.ok(answer, "下单成功");
        });

        // {order_id} (login): an unpaid or unaccepted order is cancelled
        s.on("client/paotui/order/canel", r -> Reply.ok(move(s, r, "-1", "0", "1"), "订单已取消"));

        // {order_id} (login): a delivered order is done
        s.on("client/paotui/order/confirm", r -> Reply.ok(move(s, r, "8", "3"), "已确认"));

        // {order_id} (login): hurries a paid order not yet delivered, once in CUI_EVERY seconds
        s.on("client/paotui/order/cui", r -> {
            JsonObject order = owned(s, r);
            if (!"1".equals(str(order, "order_status")) && !"2".equals(str(order, "order_status"))) {
                throw new ApiError("107", "该订单不能催单");
            }
            if (now() - (long) number(order, "cui_time", 0) < CUI_EVERY) throw new ApiError("108", "催单太频繁，请稍后再试");
            order.addProperty("cui_time", now());
            return Reply.ok(row(s, order), "催单成功");
        });

        // {order_id, score (1..5), content} (login): a done order is evaluated once
        s.on("client/paotui/order/comment", r -> {
            JsonObject order = owned(s, r);
            if (!"8".equals(str(order, "order_status")) || order.has("comment")) throw new ApiError("107", "该订单不能评价");
            int score = (int) number(r.body, "score", 0);
            if (score < 1 || score > 5) throw ApiError.badParam("请选择评分");
            JsonObject comment = new JsonObject();
            comment.addProperty("score", score);
            comment.addProperty("content", r.str("content"));
            comment.addProperty("dateline", now());
            order.add("comment", comment);
            return Reply.ok(row(s, order), "评价成功");
        });
    }

    /** What paying does to a run order: paid, waiting for a runner. */
    static void paid(StubServer s, JsonObject order) {
        order.addProperty("pay_status", "1");
        order.addProperty("order_status", "1");
    }

    /** The run order as the lists and its detail show it: its status text and buttons ("1" each). */
    static JsonObject row(StubServer s, JsonObject o) {
        JsonObject row = o.deepCopy();
        String status = str(o, "order_status");
        row.addProperty("msg", STATUS.get(status));
        row.add("phone", o.get("mobile"));
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) number(o, "dateline", 0) * 1000)));
        JsonObject btn = new JsonObject();
        if ("0".equals(status)) btn.addProperty("pay", "1");
        if ("0".equals(status) || "1".equals(status)) btn.addProperty("canel", "1");
        if ("2".equals(status)) btn.addProperty("cui", "1");
        if ("3".equals(status)) btn.addProperty("confirm", "1");
        if ("8".equals(status) && !o.has("comment")) btn.addProperty("comment", "1");
        if ("8".equals(status) || "-1".equals(status)) btn.addProperty("again", "1");
        row.add("btn", btn);
        return row;
    }

    /** Moves the user's order to the status when it is in one of the given ones; its row as it now stands. */
    private static JsonObject move(StubServer s, Request r, String to, String... from) throws ApiError {
        JsonObject order = owned(s, r);
        if (!List.of(from).contains(str(order, "order_status"))) throw new ApiError("107", "订单状态已改变");
        order.addProperty("order_status", to);
        return row(s, order);
    }

    /** The logged-in user's run order with the request's order_id. */
    private static JsonObject owned(StubServer s, Request r) throws ApiError {
        JsonObject user = s.requireUser(r.token);
        JsonObject order = StubServer.find(s.array("run_orders"), "order_id", r.need("order_id"));
        if (order == null || !str(user, "uid").equals(str(order, "uid"))) throw new ApiError("102", "订单不存在");
        return order;
    }
}
