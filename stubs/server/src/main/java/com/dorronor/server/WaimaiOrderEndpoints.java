// Stand-in for the app's backend, which can't be had: the user's waimai orders (list, search, detail and their
// actions), evaluations, complaints and the order chat with its quick phrases. Orders are the data's
// "waimai_orders" (each with its uid and shop_id, of "waimai_shops"); evaluations "waimai_comments", complaints
// "waimai_complaints", chat messages "chat_msgs" (type "3" the user's own) and phrases "waimai_phrases".
// order_status: 0 placed, 1 taken by the shop, 2 rider on the way to the shop, 3 delivering, 8 done, -1 cancelled;
// refund: -1 none, 0 asked, 1 refunded; pei_type "3" is pickup.
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WaimaiOrderEndpoints {
    /** A rider may be hurried once in this many seconds. */
    static final long REMIND_EVERY = 300;

    private WaimaiOrderEndpoints() {
    }

    static void register(StubServer s) {
        // {page, title}: the user's orders, newest first; title matches the shop's name or a product's
        s.on("client/waimai/order/index", r -> {
            JsonObject user = s.requireUser(r.token);
            String title = r.str("title").trim();
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject order : MineEndpoints.mine(s, "waimai_orders", user, MineEndpoints.byNumber("dateline").reversed())) {
                JsonObject view = view(s, order);
                if (title.isEmpty() || view.get("shop_title").getAsString().contains(title)
                        || view.get("products").toString().contains(title)) orders.add(view);
            }
            return Reply.ok(MineEndpoints.page(orders, r));
        });

        s.on("client/waimai/order/detail", r -> {
            JsonObject answer = new JsonObject();
            answer.add("detail", view(s, order(s, r)));
            return Reply.ok(answer);
        });

        s.on("client/waimai/order/remind", r -> {
            JsonObject order = order(s, r);
            if (!has(order, "cui")) throw new ApiError("120", "当前订单不能催单");
            long now = System.currentTimeMillis() / 1000;
            if (now - order.get("cui_time").getAsLong() < REMIND_EVERY) throw new ApiError("121", "您已催过单，请稍后再试");
            order.addProperty("cui_time", String.valueOf(now));
            return Reply.ok(null, "催单成功");
        });

        s.on("client/waimai/order/confirm", r -> {
            JsonObject order = order(s, r);
            if (!has(order, "confirm")) throw new ApiError("120", "当前订单不能确认收货");
            order.addProperty("order_status", "8");
            return Reply.ok(null, "已确认收货");
        });

        s.on("client/waimai/order/kefu", r -> {
            JsonObject order = order(s, r);
            if (!has(order, "admin")) throw new ApiError("120", "当前订单不能申请客服介入");
            order.addProperty("kefu", "1");
            return Reply.ok(null, "已申请客服介入");
        });

        // cancels a placed order; a paid one goes back to the user's balance
        s.on("client/waimai/order/chargeback", r -> {
            JsonObject order = order(s, r);
            if (!has(order, "canel")) throw new ApiError("120", "商家已接单，不能取消订单");
            order.addProperty("order_status", "-1");
            if ("1".equals(str(order, "pay_status"))) {
                order.addProperty("refund", "1");
                JsonObject user = s.requireUser(r.token);
                user.addProperty("money", String.format("%.2f", user.get("money").getAsDouble() + order.get("amount").getAsDouble()));
            }
            return Reply.ok(null, "订单已取消");
        });

        // {order_id, reason}: asks for the refund of a paid order in progress
        s.on("client/waimai/order/payback", r -> {
            JsonObject order = order(s, r);
            String reason = r.need("reason");
            if (!has(order, "payback")) throw new ApiError("120", "当前订单不能申请退款");
            order.addProperty("refund", "0");
            order.addProperty("refund_reason", reason);
            return Reply.ok(null, "退款申请已提交");
        });

        s.on("client/waimai/order/delete", r -> {
            JsonObject order = order(s, r);
            if (!"8".equals(str(order, "order_status")) && !"-1".equals(str(order, "order_status"))) {
                throw new ApiError("120", "订单未完成，不能删除");
            }
            s.array("waimai_orders").remove(order);
            return Reply.ok(null, "删除成功");
        });

        // {order_id, score, content, peisong_score, pei_time, photos, is_hide}: the evaluation of a done order
        s.on("client/waimai/order/comment", r -> {
            JsonObject order = order(s, r);
            if (!has(order, "comment")) throw new ApiError("120", "当前订单不能评价");
            if (!r.str("score").matches("[1-5]")) throw ApiError.badParam("请给商家评分");
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", StubServer.nextId(s.array("waimai_comments"), "comment_id"));
            for (String f : new String[] {"uid", "order_id", "shop_id"}) comment.add(f, order.get(f));
            for (String f : new String[] {"score", "content", "peisong_score", "pei_time", "is_hide"}) {
                comment.addProperty(f, r.str(f));
            }
            comment.add("photos", r.body.has("photos") ? r.body.get("photos") : new JsonArray());
            comment.addProperty("reply", "");
            comment.addProperty("dateline", System.currentTimeMillis() / 1000);
            s.array("waimai_comments").add(comment);
            order.add("comment_id", comment.get("comment_id"));
            order.addProperty("comment_status", "1");
            return Reply.ok(null, "评价成功");
        });

        // a multipart upload of one photo ("file"): {photo}, the photo as a data URL
        s.on("client/waimai/order/comment_photo", r -> {
            s.requireUser(r.token);
            JsonObject answer = new JsonObject();
            answer.addProperty("photo", upload(r));
            return Reply.ok(answer);
        });

        s.on("client/waimai/order/comment_detail", r -> {
            JsonObject user = s.requireUser(r.token);
            JsonObject comment = MineEndpoints.owned(s, "waimai_comments", "comment_id", r.need("comment_id"), user, "评价不存在").deepCopy();
            JsonObject shop = shop(s, comment);
            comment.add("shop_title", shop.get("title"));
            comment.add("shop_logo", shop.get("logo"));
            return Reply.ok(comment);
        });

        // {order_id, content, shop_id | staff_id}: one complaint an order
        s.on("client/waimai/order/complaint", r -> {
            JsonObject order = order(s, r);
            String content = r.need("content");
            if (!"0".equals(str(order, "complaint"))) throw new ApiError("120", "该订单已投诉");
            JsonObject complaint = new JsonObject();
            complaint.addProperty("complaint_id", StubServer.nextId(s.array("waimai_complaints"), "complaint_id"));
            for (String f : new String[] {"uid", "order_id"}) complaint.add(f, order.get(f));
            complaint.addProperty(r.str("staff_id").isEmpty() ? "shop_id" : "staff_id",
                    r.str("staff_id").isEmpty() ? str(order, "shop_id") : r.str("staff_id"));
            complaint.addProperty("content", content);
            s.array("waimai_complaints").add(complaint);
            order.addProperty("complaint", "1");
            return Reply.ok(null, "投诉成功");
        });

        // the people of an order's chat: the service phone, the rider and the shop
        s.on("client/waimai/msg/getmsgdetail", r -> {
            JsonObject order = view(s, order(s, r));
            JsonObject items = new JsonObject();
            items.add("kefu_mobile", order.get("kefu_phone"));
            items.add("staff", order.get("staff"));
            JsonObject shop = new JsonObject();
            shop.add("logo", order.getAsJsonObject("waimai").get("logo"));
            items.add("shop", shop);
            items.add("member", new JsonObject());
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });

        // {order_id, page, limit}: page 1 the newest messages, each page oldest first
        s.on("client/waimai/msg/getmsgitems", r -> {
            JsonObject order = order(s, r);
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement e : s.array("chat_msgs")) {
                if (order.get("order_id").equals(e.getAsJsonObject().get("order_id"))) messages.add(e.getAsJsonObject());
            }
            messages.sort(MineEndpoints.byNumber("dateline").reversed());
            JsonObject answer = MineEndpoints.page(messages, r);
            JsonArray items = new JsonArray();
            JsonArray page = answer.getAsJsonArray("items");
            for (int i = page.size() - 1; i >= 0; i--) {
                JsonObject m = page.get(i).getAsJsonObject();
                JsonObject content = new JsonObject();
                content.add("msg_type", m.get("msg_type"));
                content.add("content", m.get("content"));
                content.add("voice_length", m.get("voice_length"));
                JsonObject item = new JsonObject();
                item.add("type", m.get("type"));
                item.add("headimg", m.get("shop_logo"));
                item.addProperty("dateline_label", label(m.get("dateline").getAsLong()));
                item.add("content", content);
                items.add(item);
            }
            answer.add("items", items);
            return Reply.ok(answer);
        });

        s.on("client/waimai/msg/sendtextmsg", r -> Reply.ok(send(s, r, "1", r.need("content")), "发送成功"));
        s.on("client/waimai/msg/sendimgmsg", r -> Reply.ok(send(s, r, "2", upload(r)), "发送成功"));
        s.on("client/waimai/msg/sendvoicemsg", r -> Reply.ok(send(s, r, "3", upload(r)), "发送成功"));

        // the user's quick phrases, newest first
        s.on("client/waimai/phrase/items", r -> {
            JsonArray items = new JsonArray();
            for (JsonObject p : MineEndpoints.mine(s, "waimai_phrases", s.requireUser(r.token), MineEndpoints.byNumber("phrase_id").reversed())) {
                JsonObject item = p.deepCopy();
                item.addProperty("dateline_label", label(p.get("dateline").getAsLong()));
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });

        // {content}: a new quick phrase of the user, at most 50 characters
        s.on("client/waimai/phrase/create", r -> {
            JsonObject user = s.requireUser(r.token);
            String content = r.need("content");
            if (content.length() > 50) throw ApiError.badParam("常用语不能超过50个字");
            for (JsonObject p : MineEndpoints.mine(s, "waimai_phrases", user, MineEndpoints.byNumber("phrase_id"))) {
                if (content.equals(str(p, "content"))) throw new ApiError("120", "常用语已存在");
            }
            JsonObject phrase = new JsonObject();
            phrase.addProperty("phrase_id", StubServer.nextId(s.array("waimai_phrases"), "phrase_id"));
            phrase.add("uid", user.get("uid"));
            phrase.addProperty("content", content);
            phrase.addProperty("dateline", System.currentTimeMillis() / 1000);
            s.array("waimai_phrases").add(phrase);
            return Reply.ok(null, "添加成功");
        });
    }

    /** The order of the request's order_id; it must be the logged-in user's. */
    private static JsonObject order(StubServer s, Request r) throws ApiError {
        return MineEndpoints.owned(s, "waimai_orders", "order_id", r.need("order_id"), s.requireUser(r.token), "订单不存在");
    }

    /** A new chat message of the user in the request's order. */
    private static JsonObject send(StubServer s, Request r, String msgType, String content) throws ApiError {
        JsonObject order = order(s, r);
        JsonObject shop = shop(s, order);
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", StubServer.nextId(s.array("chat_msgs"), "msg_id"));
        for (String f : new String[] {"uid", "order_id"}) message.add(f, order.get(f));
        message.add("shop_title", shop.get("title"));
        message.add("shop_logo", shop.get("logo"));
        message.addProperty("type", "3");
        message.addProperty("msg_type", msgType);
        message.addProperty("content", content);
        message.addProperty("voice_length", r.str("voice_length"));
        message.addProperty("dateline", System.currentTimeMillis() / 1000);
        s.array("chat_msgs").add(message);
        return message.deepCopy();
    }

    /** The uploaded file of a multipart request as a data URL; an error when there is none. */
    private static String upload(Request r) throws ApiError {
        String file = r.form.get("file");
        if (file == null || !file.startsWith("data:")) throw ApiError.badParam("请选择文件");
        return file;
    }

    /**
     * The order as the order screens read it: the stored order with its shop ("waimai", shop_title, shop_logo),
     * its status text (msg), its buttons (show_btn), the service phone and the rider ("staff", staff_id "0" when none).
     */
    static JsonObject view(StubServer s, JsonObject order) throws ApiError {
        JsonObject view = order.deepCopy();
        JsonObject shop = shop(s, order);
        JsonObject waimai = new JsonObject();
        waimai.add("shop_id", shop.get("shop_id"));
        waimai.add("title", shop.get("title"));
        waimai.add("logo", shop.get("logo"));
        waimai.add("phone", order.get("phone"));
        waimai.addProperty("spare_phone", "");
        waimai.addProperty("lat", shop.get("lat").getAsString());
        waimai.addProperty("lng", shop.get("lng").getAsString());
        view.add("waimai", waimai);
        view.add("shop_title", shop.get("title"));
        view.add("shop_logo", shop.get("logo"));
        JsonObject staff = order.has("staff") ? order.getAsJsonObject("staff") : new JsonObject();
        if (!staff.has("staff_id")) staff.addProperty("staff_id", "0");
        view.add("staff", staff);
        view.add("staff_id", staff.get("staff_id"));
        view.add("kefu_phone", AppEndpoints.object(s, "app_info").get("kefu_phone"));
        view.addProperty("time", label(order.get("dateline").getAsLong()));
        view.addProperty("msg", status(order));
        JsonObject buttons = new JsonObject();
        for (String b : new String[] {"endtime", "pay", "canel", "cui", "payback", "confirm", "dialogue", "admin",
                "refund_detail", "comment", "see", "again"}) {
            if (has(order, b)) buttons.addProperty(b, "1");
        }
        buttons.addProperty("detail", "1");
        view.add("show_btn", buttons);
        return view;
    }

    private static String status(JsonObject order) {
        String status = str(order, "order_status");
        boolean pickup = "3".equals(str(order, "pei_type"));
        if ("0".equals(str(order, "refund"))) return "退款中";
        if ("1".equals(str(order, "refund"))) return "已退款";
        switch (status) {
            case "0": return unpaid(order) ? "待付款" : "待商家接单";
            case "1": return pickup ? "待自提" : "商家已接单";
            case "2": return pickup ? "待自提" : "骑手正赶往商家";
            case "3": return pickup ? "待自提" : "配送中";
            case "8": return "已完成";
            default: return "已取消";
        }
    }

    /** Whether the order shows this button, by its state: the rules that its actions check as well. */
    private static boolean has(JsonObject order, String button) {
        int status = Integer.parseInt(str(order, "order_status"));
        String refund = str(order, "refund");
        boolean going = status >= 1 && status <= 3 && "-1".equals(refund);
        boolean pickup = "3".equals(str(order, "pei_type"));
        switch (button) {
            case "endtime":
            case "pay": return status == 0 && unpaid(order);
            case "canel": return status == 0;
            case "cui": return going && !pickup;
            case "payback": return going && "1".equals(str(order, "pay_status")) && System.currentTimeMillis() / 1000
                    <= Long.parseLong(str(order, "shop_jiedan_time")) + Long.parseLong(str(order, "refund_ltime")) * 60;
            case "confirm": return going && (status >= 2 || pickup);
            case "dialogue": return going;
            case "admin": return "0".equals(refund) && !"1".equals(str(order, "kefu"));
            case "refund_detail": return !"-1".equals(refund);
            case "comment": return status == 8 && !"1".equals(str(order, "comment_status"));
            case "see": return status == 8 && "1".equals(str(order, "comment_status"));
            case "again": return status == 8 || status == -1;
            default: return false;
        }
    }

    private static boolean unpaid(JsonObject order) {
        return "0".equals(str(order, "pay_status")) && "1".equals(str(order, "online_pay"));
    }

    private static JsonObject shop(StubServer s, JsonObject of) throws ApiError {
        JsonObject shop = StubServer.find(s.array("waimai_shops"), "shop_id", str(of, "shop_id"));
        if (shop == null) throw new ApiError("110", "商家不存在");
        return shop;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String label(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
