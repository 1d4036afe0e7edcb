// Stand-in for the app's backend, which can't be had: paying an order of any kind. The order is looked up by its
// id in the kinds' arrays of the data file (order ids are unique across them); a balance payment takes the money
// from the user's "money" in "users" and marks the order paid as its kind does; Alipay and WeChat answer what
// their SDKs would be handed (the payment itself is theirs, whose stand-in answers unpaid).
package com.dorronor.server;

import static com.dorronor.server.MallDetailEndpoints.money;
import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;
import static com.dorronor.server.MallShopEndpoints.now;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

final class PaymentEndpoints {
    /** How long an unpaid order may be paid after it was placed, in seconds. */
    static final long PAY_SECONDS = 15 * 60;

    /** What paying does to an order of a kind. */
    interface Paid {
        void apply(StubServer s, JsonObject order) throws ApiError;
    }

    /** The kinds of orders: the data's array of them and what paying does to one. */
    private static final Map<String, Paid> KINDS = Map.of("mall_orders", MallOrderEndpoints::paid,
            "run_orders", RunOrderEndpoints::paid,
            "waimai_orders", WaimaiConfirmEndpoints::paid);

    private PaymentEndpoints() {
    }

    static void register(StubServer s) {
        // {order_id} (login) -> the user's unpaid order's amount, the balance and the payment ways open to it
        s.on("client/payment/orderinfo", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject order = unpaid(s, user, r);
            JsonObject payments = new JsonObject();
            for (String code : new String[]{"money", "alipay", "wxpay"}) {
                JsonObject way = new JsonObject();
                way.addProperty("status", "1");
                payments.add(code, way);
            }
            JsonObject answer = new JsonObject();
            answer.add("order_id", order.get("order_id"));
            answer.add("amount", order.get("need_pay"));
            answer.add("money", user.get("money"));
            answer.add("payments", payments);
            return Reply.ok(answer);
        });

        // {order_id, code (money, alipay, wxpay, friend), use_money (1: the balance pays first)} (login): money pays
        // the order from the balance ({go_order_detail: "1"}; a balance too low is refused); the others answer what
        // their payment needs for the rest: alipay its order string, wxpay its request, friend the page to send
        s.on("client/payment/order", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject order = unpaid(s, user, r);
            BigDecimal due = new BigDecimal(str(order, "need_pay"));
            BigDecimal balance = new BigDecimal(str(user, "money").isEmpty() ? "0" : str(user, "money"));
            String id = str(order, "order_id");
            JsonObject answer = new JsonObject();
            switch (r.need("code")) {
                case "money":
                    if (balance.compareTo(due) < 0) throw new ApiError("105", "余额不足，请选择其他支付方式");
                    user.addProperty("money", money(balance.subtract(due)));
                    KINDS.get(kind(s, id)).apply(s, order);
                    answer.addProperty("go_order_detail", "1");
                    return Reply.ok(answer, "支付成功");
                case "alipay":
                    answer.addProperty("alipay", "out_trade_no=" + id + "&total_amount=" + money(rest(r, due, balance))
                            + "&subject=" + str(order, "product_name"));
                    break;
                case "wxpay":
                    answer.addProperty("prepayid", "wx" + id + "-" + now());
                    answer.addProperty("total_fee", money(rest(r, due, balance)));
                    answer.addProperty("package", "Sign=WXPay");
                    break;
                case "friend":
                    answer.addProperty("friendpay_link", "{ROUTE_URL}payment/friend?order_id=" + id);
                    break;
                default:
                    throw ApiError.badParam("不支持的支付方式");
            }
            answer.addProperty("go_order_detail", "0");
            return Reply.ok(answer);
        });
    }

    /** Seconds left to pay the order (0 when paid or past its time). */
    static long payLeft(JsonObject order) {
        if (!"0".equals(str(order, "pay_status"))) return 0;
        return Math.max(0, (long) number(order, "dateline", 0) + PAY_SECONDS - now());
    }

    /** What is left to pay by another way: all of it, or with use_money 1 what the balance does not cover. */
    private static BigDecimal rest(Request r, BigDecimal due, BigDecimal balance) {
        return "1".equals(r.str("use_money")) ? due.subtract(balance).max(BigDecimal.ZERO) : due;
    }

    /** The array of the order with this id, null when none has it. */
    private static String kind(StubServer s, String orderId) {
        for (String array : KINDS.keySet()) {
            if (StubServer.find(s.array(array), "order_id", orderId) != null) return array;
        }
        return null;
    }

    /** The user's order with the request's order_id, still to be paid and within its time. */
    private static JsonObject unpaid(StubServer s, JsonObject user, Request r) throws ApiError {
        String kind = kind(s, r.need("order_id"));
        JsonObject order = kind == null ? null : StubServer.find(s.array(kind), "order_id", r.need("order_id"));
        if (order == null || !str(user, "uid").equals(str(order, "uid"))) throw new ApiError("102", "订单不存在");
        if (!"0".equals(str(order, "pay_status")) || !"0".equals(str(order, "order_status"))) {
            throw new ApiError("107", "订单已支付或已取消");
        }
        if (payLeft(order) == 0) throw new ApiError("108", "订单已超过支付时间");
        return order;
    }
}
