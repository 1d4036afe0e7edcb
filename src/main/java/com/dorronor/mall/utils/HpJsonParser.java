/*
 * Reads home page responses from raw JSON. parse turns each data.config entry into its module name
 * plus an object holding all of its fields, and parseListItem pulls four named sections out of
 * data. Both return null on any failure instead of throwing, so callers must check for null. parse
 * also writes the global Api.CITY_ID as a side effect.
 */
package com.dorronor.mall.utils;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.model.HpJsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HpJsonParser {
    public static final String TAG = HpJsonParser.class.getSimpleName();

    public static List<HpJsonWrapper> parse(String hpJson) {
        try {
            List<HpJsonWrapper> hpJsonWrappers = new ArrayList<>();
            JsonParser parser = new JsonParser();
            // Any of these steps throws, so parse returns null, if the root is not an object, data
            // is missing, or config is not an array.
            JsonObject rootObject = (JsonObject) parser.parse(hpJson);
            JsonObject dataObject = rootObject.getAsJsonObject("data");
            JsonArray jsonArray = dataObject.getAsJsonArray("config");
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject item = jsonArray.get(i).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entries = item.entrySet();
                // Every config item needs a module string; one item without it makes the whole
                // parse return null, not a partial list.
                String module = item.get("module").getAsString();
                JsonObject config = new JsonObject();
                for (Map.Entry<String, JsonElement> s : entries) {
                    // Every field is copied, module included; the values are the same JsonElement
                    // instances as in the item.
                    config.add(s.getKey(), s.getValue());
                }
                hpJsonWrappers.add(new HpJsonWrapper(module, config));
            }
            JsonElement citeIdObject = dataObject.get("city_id");
            // This runs only after every config item has parsed, so a failed config leaves
            // Api.CITY_ID unchanged.
            if (citeIdObject != null) {
                Api.CITY_ID = citeIdObject.getAsString();
                Log.e(TAG, Api.CITY_ID);
            }
            return hpJsonWrappers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HashMap<String, JsonElement> parseListItem(String itemJson) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject rootObject = (JsonObject) parser.parse(itemJson);
            JsonObject dataObject = rootObject.getAsJsonObject("data");
            JsonElement barrage = dataObject.get("barrage");
            JsonElement productList = dataObject.get("product");
            JsonElement shopList = dataObject.get("waimai");
            JsonElement paginationObject = dataObject.get("mall");
            // All four keys are always put; a section that data lacks maps to null.
            HashMap<String, JsonElement> map = new HashMap<>(10);
            map.put("barrage", barrage);
            map.put("product", productList);
            map.put("waimai", shopList);
            map.put("mall", paginationObject);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
