// Stand-in for the app's backend, which can't be had: the waimai shops ("waimai_shops", each with its
// city, position and categories) as the shop lists show them, with their distance to the caller.
package com.dorronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WaimaiEndpoints {
    /** Shops per page of a shop list. */
    static final int PAGE_SIZE = 5;

    private WaimaiEndpoints() {
    }

    /**
     * Copies of the city's shops, nearest the position first, each with its distance as juli_label ("" at {0, 0})
     * and its three best-selling products.
     */
    static List<JsonObject> cityShops(StubServer s, String cityId, double[] at) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : s.array("waimai_shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (cityId.equals(shop.get("city_id").getAsString())) {
                JsonObject copy = shop.deepCopy();
                double metres = HomeEndpoints.distance(at, shop);
                copy.addProperty("juli", Math.round(metres));
                copy.addProperty("juli_label", at[0] == 0 && at[1] == 0 ? "" : metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000));
                List<JsonObject> products = new ArrayList<>();
                for (JsonElement p : s.array("waimai_products")) {
                    if (p.getAsJsonObject().get("shop_id").equals(shop.get("shop_id"))) products.add(p.getAsJsonObject());
                }
                products.sort(Comparator.comparingLong(o -> -o.get("sales").getAsLong()));
                copy.add("products", StubServer.GSON.toJsonTree(products.subList(0, Math.min(3, products.size()))));
                shops.add(copy);
            }
        }
        shops.sort(Comparator.comparingDouble(o -> o.get("juli").getAsDouble()));
        return shops;
    }
}
