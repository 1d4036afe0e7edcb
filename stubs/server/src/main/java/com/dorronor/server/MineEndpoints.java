// Stand-in for the app's backend, which can't be had: the mine screens: the waimai centre, delivery addresses,
// member messages and order chats, meal reminders and withdrawing the balance. Each user's entries of the data
// file's "addresses", "messages", "chat_msgs" and "reminders" carry the user's uid; the centre's cards and rows
// are "waimai_center"; shops for orderAddr come from "waimai_shops" (shop_id, lat, lng).
package com.dorronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class MineEndpoints {
    static final int PAGE_SIZE = 10;
    /** How far a shop delivers, in km. */
    static final double REACH_KM = 5;
    static final int MAX_REMINDERS = 5;

    private MineEndpoints() {
    }

    static void register(StubServer s) {
        // the waimai centre: detail (the user's figures, or only kefu_phone when logged out) and site (its cards and rows)
        s.on("client/member/waimai_center", r -> {
            JsonObject user = s.user(r.token);
            JsonObject detail = user == null ? new JsonObject() : profile(s, user);
            detail.add("kefu_phone", AppEndpoints.object(s, "app_info").get("kefu_phone"));
            JsonObject answer = new JsonObject();
            answer.add("detail", detail);
            answer.add("site", AppEndpoints.object(s, "waimai_center"));
            return Reply.ok(answer);
        });

        // {page}: the user's addresses, newest first
        s.on("client/member/addr/index", r -> Reply.ok(page(mine(s, "addresses", s.requireUser(r.token),
                byNumber("addr_id").reversed()), r)));

        // {page, shop_id}: those of the user's addresses within REACH_KM of the shop; none when the shop is unknown
        s.on("client/member/addr/orderAddr", r -> {
            List<JsonObject> addresses = mine(s, "addresses", s.requireUser(r.token), byNumber("addr_id").reversed());
            JsonObject shop = StubServer.find(s.array("waimai_shops"), "shop_id", r.need("shop_id"));
            addresses.removeIf(a -> shop == null || km(shop, a) > REACH_KM);
            return Reply.ok(page(addresses, r));
        });

        // {contact, mobile, addr, house, lat, lng}: a new address; with addr_id, that address of the user changed
        s.on("client/member/addr/create", r -> {
            JsonObject user = s.requireUser(r.token);
            String contact = r.need("contact");
            String mobile = r.need("mobile");
            if (!mobile.matches("\\d{5,20}")) throw ApiError.badParam("手机号格式不正确");
            String addr = r.need("addr");
            JsonObject address;
            if (r.str("addr_id").isEmpty()) {
                address = new JsonObject();
                address.addProperty("addr_id", StubServer.nextId(s.array("addresses"), "addr_id"));
                address.add("uid", user.get("uid"));
                s.array("addresses").add(address);
            } else {
                address = owned(s, "addresses", "addr_id", r.str("addr_id"), user, "地址不存在");
            }
            address.addProperty("contact", contact);
            address.addProperty("mobile", mobile);
            address.addProperty("addr", addr);
            address.addProperty("house", r.str("house"));
            address.addProperty("lat", r.str("lat"));
            address.addProperty("lng", r.str("lng"));
            return Reply.ok(address.deepCopy(), "保存成功");
        });

        // {page}: the user's messages, newest first
        s.on("client/member/msg/msg", r -> Reply.ok(page(messages(s, s.requireUser(r.token)), r)));

        // the summary: order and other messages (unread count, newest first) and the newest notice
        s.on("client/member/msg/index", r -> {
            List<JsonObject> messages = messages(s, s.requireUser(r.token));
            JsonObject answer = new JsonObject();
            answer.add("order_msg", group(messages, "order"));
            answer.add("other_msg", group(messages, "other"));
            JsonObject notice = group(messages, "notice");
            JsonArray newest = notice.remove("msg").getAsJsonArray();
            notice.add("msg", newest.size() == 0 ? JsonNull.INSTANCE : newest.get(0));
            answer.add("notice_msg", notice);
            return Reply.ok(answer);
        });

        // {message_id} marks that message of the user read; {is_all:1} all of them
        s.on("client/member/msg/readmsg", r -> {
            JsonObject user = s.requireUser(r.token);
            List<JsonObject> read = "1".equals(r.str("is_all")) ? messages(s, user)
                    : List.of(owned(s, "messages", "message_id", r.need("message_id"), user, "消息不存在"));
            read.forEach(m -> m.addProperty("is_read", "1"));
            return Reply.ok(JsonNull.INSTANCE, "操作成功"); // the screens read no data here (BaseResponse<Objects>)
        });

        // {page}: the chats of the user's orders, one row per order with its newest message, newest first
        s.on("client/waimai/msg/getmsgstatic", r -> {
            Map<String, JsonObject> chats = new LinkedHashMap<>();
            for (JsonObject m : mine(s, "chat_msgs", s.requireUser(r.token), byNumber("dateline").reversed())) {
                if (chats.containsKey(m.get("order_id").getAsString())) continue;
                JsonObject row = new JsonObject();
                for (String f : new String[]{"order_id", "shop_title", "shop_logo", "dateline"}) row.add(f, m.get(f));
                String type = m.get("msg_type").getAsString();
                row.addProperty("content_format", "2".equals(type) ? "[图片]" : "3".equals(type) ? "[语音]"
                        : m.get("content").getAsString());
                row.addProperty("dateline_label", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date(m.get("dateline").getAsLong() * 1000)));
                chats.put(m.get("order_id").getAsString(), row);
            }
            return Reply.ok(page(new ArrayList<>(chats.values()), r));
        });

        // the user's meal reminders by time of day
        s.on("client/waimai/remind/items", r -> {
            JsonArray items = new JsonArray();
            mine(s, "reminders", s.requireUser(r.token), Comparator.comparing(m -> m.get("remind_time").getAsString()))
                    .forEach(m -> items.add(m.deepCopy()));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.ok(answer);
        });

        // {remind_time "H:mm", remind_week [day 0 (Sunday) .. 6]}: a new reminder, switched on
        s.on("client/waimai/remind/create", r -> {
            JsonObject user = s.requireUser(r.token);
            String[] time = r.need("remind_time").split(":");
            if (time.length != 2 || !time[0].matches("\\d{1,2}") || !time[1].matches("\\d{1,2}")
                    || Integer.parseInt(time[0]) > 23 || Integer.parseInt(time[1]) > 59) {
                throw ApiError.badParam("提醒时间不正确");
            }
            TreeSet<String> days = new TreeSet<>();
            JsonElement week = r.body.get("remind_week");
            for (JsonElement day : week != null && week.isJsonArray() ? week.getAsJsonArray() : new JsonArray()) {
                if (!day.getAsString().matches("[0-6]")) throw ApiError.badParam("提醒日期不正确");
                days.add(day.getAsString());
            }
            if (days.isEmpty()) throw ApiError.badParam("请选择提醒日期");
            if (mine(s, "reminders", user, byNumber("remind_id")).size() >= MAX_REMINDERS) {
                throw ApiError.badParam("最多添加" + MAX_REMINDERS + "个提醒");
            }
            JsonObject reminder = new JsonObject();
            reminder.addProperty("remind_id", StubServer.nextId(s.array("reminders"), "remind_id"));
            reminder.add("uid", user.get("uid"));
            reminder.addProperty("remind_time", String.format("%02d:%02d", Integer.parseInt(time[0]), Integer.parseInt(time[1])));
            JsonArray weekDays = new JsonArray();
            days.forEach(weekDays::add);
            reminder.add("remind_week", weekDays);
            reminder.addProperty("status", "1");
            s.array("reminders").add(reminder);
            return Reply.ok(reminder.deepCopy(), "添加成功");
        });

        // {remind_id, status "0" off / "1" on}
        s.on("client/waimai/remind/changestatus", r -> {
            JsonObject reminder = owned(s, "reminders", "remind_id", r.need("remind_id"), s.requireUser(r.token), "提醒不存在");
            if (!r.need("status").matches("[01]")) throw ApiError.badParam("状态不正确");
            reminder.addProperty("status", r.str("status"));
            return Reply.ok(null, "修改成功");
        });

        // {remind_id}
        s.on("client/waimai/remind/del", r -> {
            s.array("reminders").remove(owned(s, "reminders", "remind_id", r.need("remind_id"), s.requireUser(r.token), "提醒不存在"));
            return Reply.ok(null, "删除成功");
        });

        // {money}: withdraws that much of the balance, for a user allowed to
        s.on("client/member/money/tixian", r -> {
            JsonObject user = s.requireUser(r.token);
            if (!"1".equals(user.has("allow_tixian") ? user.get("allow_tixian").getAsString() : "")) {
                throw new ApiError("111", "暂不支持提现");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(r.need("money"));
            } catch (NumberFormatException e) {
                throw ApiError.badParam("请输入正确的金额");
            }
            BigDecimal balance = new BigDecimal(user.get("money").getAsString());
            if (money.signum() <= 0) throw ApiError.badParam("请输入正确的金额");
            if (money.compareTo(balance) > 0) throw new ApiError("112", "提现金额不能大于余额");
            user.addProperty("money", balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
            return Reply.ok(null, "提现申请已提交");
        });
    }

    /** The user's record as the mine screens read it: no passwd, msg_new_count counted. */
    static JsonObject profile(StubServer s, JsonObject user) {
        JsonObject profile = AccountEndpoints.publicView(user);
        profile.addProperty("msg_new_count", String.valueOf(messages(s, user).stream()
                .filter(m -> !"1".equals(m.get("is_read").getAsString())).count()));
        return profile;
    }

    /** The user's entries of the named array (the data's own objects), in the given order. */
    static List<JsonObject> mine(StubServer s, String name, JsonObject user, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(name)) {
            if (e.isJsonObject() && user.get("uid").equals(e.getAsJsonObject().get("uid"))) list.add(e.getAsJsonObject());
        }
        list.sort(order);
        return list;
    }

    private static List<JsonObject> messages(StubServer s, JsonObject user) {
        return mine(s, "messages", user, byNumber("dateline").reversed());
    }

    /** The user's entry of the named array with this id; an error with the message when there is none. */
    static JsonObject owned(StubServer s, String name, String idField, String id, JsonObject user, String missing)
            throws ApiError {
        JsonObject entry = StubServer.find(s.array(name), idField, id);
        if (entry == null || !user.get("uid").equals(entry.get("uid"))) throw new ApiError("110", missing);
        return entry;
    }

    static Comparator<JsonObject> byNumber(String field) {
        return Comparator.comparingLong(o -> o.get(field).getAsLong());
    }

    /** {items} of the request's page (PAGE_SIZE a page; page 0 and 1 are the first). */
    static JsonObject page(List<JsonObject> list, Request r) throws ApiError {
        int page;
        try {
            page = Math.max(1, r.str("page").isEmpty() ? 1 : Integer.parseInt(r.str("page")));
        } catch (NumberFormatException e) {
            throw ApiError.badParam("page 不是数字");
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) items.add(list.get(i).deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** {read_count (unread), msg (newest first)} of the messages of one type. */
    private static JsonObject group(List<JsonObject> messages, String type) {
        JsonArray msg = new JsonArray();
        long unread = 0;
        for (JsonObject m : messages) {
            if (!type.equals(m.get("type").getAsString())) continue;
            msg.add(m.deepCopy());
            if (!"1".equals(m.get("is_read").getAsString())) unread++;
        }
        JsonObject group = new JsonObject();
        group.addProperty("read_count", String.valueOf(unread));
        group.add("msg", msg);
        return group;
    }

    /** Great-circle distance in km between two objects' lat/lng; infinite when either has none. */
    static double km(JsonObject a, JsonObject b) {
        try {
            double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
            double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException missing) {
            return Double.POSITIVE_INFINITY;
        }
    }
}
