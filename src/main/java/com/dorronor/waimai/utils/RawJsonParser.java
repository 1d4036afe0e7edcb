/*
 * Reads server JSON: regroups the data.theme array into an object keyed by each element's module
 * value, and reads data.city_id as a string.
 */
package com.dorronor.waimai.utils;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class RawJsonParser {

    /**
     * 解析JSON
     *
     * @param rawJson
     */
    public static JsonObject parser(String rawJson) {

        try {
            // Logs the raw input at error level, or "null" when it is null.
            Log.e("json",""+rawJson);
            JsonObject newJson = new JsonObject();
            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(rawJson);
            JsonArray arrayData = json.getAsJsonObject("data").getAsJsonArray("theme");
            // Each element is copied whole, module included, under its module name; a repeated
            // module keeps the last element, and any failure returns null.
            for (int i = 0; i < arrayData.size(); i++) {
                JsonObject object = arrayData.get(i).getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> sets = object.entrySet();
                String module = object.get("module").getAsString();
                JsonObject oldJson = new JsonObject();
                for (Map.Entry<String, JsonElement> set : sets) {
                    oldJson.add(set.getKey(), set.getValue());
                }
                newJson.add(module, oldJson);
            }
            return  newJson;


        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 从Json中获取城市id
     * @param cityIdJson
     * @return
     */
    public static String getCityId(String cityIdJson){
            // getAsString turns a numeric 12 into "12"; invalid JSON or a missing data or city_id
            // gives "0".
            try {
                JsonParser parse = new JsonParser();
                JsonObject asJsonObject = parse.parse(cityIdJson).getAsJsonObject();
                String citId = asJsonObject.getAsJsonObject("data").get("city_id").getAsString();
                return  citId;
            } catch (Exception e) {
               return "0";
            }

    }
}
