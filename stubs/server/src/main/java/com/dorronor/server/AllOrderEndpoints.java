// Stand-in for the app's backend, which can't be had: one list of all the user's orders, computed from the kinds'
// arrays of the data file ("waimai_orders", "mall_orders", "run_orders", "tangshi_orders"; a kind whose array is
// absent adds nothing), each row carrying its kind as "type" and the fields that kind's list row reads. The dine-in
// orders ("tangshi_orders": {order_id, uid, shop_id (of "waimai_shops"), product_title, amount, money,
// order_status, dateline}) are listed only here; each opens its web page.
package com.dorronor.server;

import static com.dorronor.server.MallEndpoints.number;
import static com.dorronor.server.MallEndpoints.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AllOrderEndpoints {
    /** An order of a kind as the list shows it. */
    interface Row {
        JsonObject of(StubServer s, JsonObject order) throws ApiError;
    }

    /** The kinds of orders: the data's array of them, their type in the list and their rows. */
    private static final Map<String, Map.Entry<String, Row>> KINDS = Map.of(
            "waimai_orders", Map.entry("waimai", AllOrderEndpoints::waimai),
            "mall_orders", Map.entry("mall", (s, o) -> MallOrderEndpoints.row(s, o, "number")),
            "run_orders", Map.entry("paotui", RunOrderEndpoints::row),
            "tangshi_orders", Map.entry("dinein", AllOrderEndpoints::dineIn));
    private static final Map<String, String> DINE_IN_STATUS = Map.of("0", "待支付", "1", "用餐中", "8", "已完成",
            "-1", "已取消");

    private AllOrderEndpoints() {
    }

    static void register(StubServer s) {
        // {type (waimai, mall, paotui, dinein; all when empty), status (an order_status; any when empty), page}
        // (login) -> {items: one page of the user's orders, newest first}
        s.on("client/order/index", r -> {
            String uid = str(s.requireUser(r.token), "uid");
            List<Map.Entry<String, JsonObject>> mine = new ArrayList<>();
            for (String array : KINDS.keySet()) {
                if (!r.str("type").isEmpty() && !r.str("type").equals(KINDS.get(array).getKey())) continue;
                for (JsonElement e : s.array(array)) {
                    JsonObject o = e.getAsJsonObject();
                    if (uid.equals(str(o, "uid")) && (r.str("status").isEmpty() || r.str("status").equals(str(o, "order_status")))) {
                        mine.add(Map.entry(array, o));
                    }
                }
            }
            mine.sort(Comparator.comparingDouble(o -> -number(o.getValue(), "dateline", 0)));
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, JsonObject> o : mine) {
                JsonObject row = KINDS.get(o.getKey()).getValue().of(s, o.getValue());
                row.addProperty("type", KINDS.get(o.getKey()).getKey());
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", MallEndpoints.page(rows, r.body, row -> row));
            return Reply.ok(answer);
        });
    }

    /** A waimai order as its tab shows it, with its products in a line: the first one's name and the pieces. */
    private static JsonObject waimai(StubServer s, JsonObject order) throws ApiError {
        JsonObject row = WaimaiOrderEndpoints.view(s, order);
        String first = null;
        int pieces = 0;
        for (JsonElement basket : order.getAsJsonArray("products")) {
            for (JsonElement e : basket.getAsJsonObject().getAsJsonArray("product")) {
                if (first == null) first = str(e.getAsJsonObject(), "product_name");
                pieces += (int) number(e.getAsJsonObject(), "product_number", 0);
            }
        }
        row.addProperty("product_title", first == null ? "" : first + "等" + pieces + "件");
        return row;
    }

    /** A dine-in order with its shop's title and logo, its status label and its web page. */
    private static JsonObject dineIn(StubServer s, JsonObject order) {
        JsonObject row = order.deepCopy();
        JsonObject shop = StubServer.find(s.array("waimai_shops"), "shop_id", str(order, "shop_id"));
        row.addProperty("shop_title", shop == null ? "" : str(shop, "title"));
        row.addProperty("shop_logo", shop == null ? "" : str(shop, "logo"));
        row.addProperty("order_status_label", DINE_IN_STATUS.get(str(order, "order_status")));
        row.addProperty("link", "{ROUTE_URL}tangshi/order?order_id=" + str(order, "order_id"));
        return row;
    }
}
