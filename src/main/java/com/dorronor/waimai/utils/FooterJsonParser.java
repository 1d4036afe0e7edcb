/*
 * Regroups the data.config array of a response into one object keyed by each element's module
 * value, and returns null if any step fails.
 */
package com.dorronor.waimai.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class FooterJsonParser {

    /**
     * 解析JSON
     *
     * @param rawJson
     */
    public static JsonObject parse(String rawJson) {

            try {
                JsonObject newJson = new JsonObject();
                JsonParser parser = new JsonParser();
                JsonObject json = (JsonObject) parser.parse(rawJson);
                JsonArray arrayData = json.getAsJsonObject("data").getAsJsonArray("config");
                // Example: {"data":{"config":[{"module":"tab","icon":"a"}]}} becomes
                // {"tab":{"module":"tab","icon":"a"}}; an empty array gives an empty object, and a
                // repeated module keeps the last element.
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
}
