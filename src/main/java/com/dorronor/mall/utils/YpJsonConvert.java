/*
 * RxJava mapping step that turns a yellow page response string into a YellowPageBean in one pass
 * over the top-level keys. error and message are read as strings. data is walked key by key:
 * config becomes a module-keyed map of layout objects, and waimai and shop are bound by Gson to
 * their beans. Nothing is caught here, so a parse failure leaves apply and reaches the
 * subscriber's onError, where AbsApiSubscriber turns a JsonSyntaxException into its parse-error
 * message.
 */
package com.dorronor.mall.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.dorronor.mall.model.YellowPageBean;
import com.dorronor.mall.model.YellowShopBean;
import com.dorronor.mall.model.YellowWaiMaiBean;

import io.reactivex.functions.Function;

import java.util.Map;
import java.util.Set;

public class YpJsonConvert implements Function<String, YellowPageBean> {
    @Override
    public YellowPageBean apply(String hpJson) throws Exception {
        // 返回给上一级处理
        String error = "", message = "";
        YellowShopBean shopObject = null;
        YellowWaiMaiBean waimaiObject = null;
        // LinkedTreeMap keeps config modules in the order they appear in the array; if a module
        // name appears twice, the later object replaces the earlier one.
        LinkedTreeMap<String, JsonElement> configObject = new LinkedTreeMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // A root that is valid JSON but not an object fails this cast with ClassCastException.
        JsonObject rootObject = (JsonObject) parser.parse(hpJson);
        if (!rootObject.isJsonNull()) {// 解析成功
            Set<Map.Entry<String, JsonElement>> entrySet = rootObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {// 遍历第一层
                String key = entry.getKey();
                JsonElement element = entry.getValue();
                // Keys other than error, message and data are ignored, and their order in the
                // response does not matter.
                switch (key) {
                    case "error":
                        error = element.getAsString();
                        break;
                    case "message":
                        message = element.getAsString();
                        break;
                    case "data":// 解析内容
                        JsonObject dataObject = element.getAsJsonObject();// 遍历data的内容
                        Set<String> dataKeySet = dataObject.keySet();
                        for (String dataKey : dataKeySet) {
                            JsonElement dataElement = dataObject.get(dataKey);
                            switch (dataKey) {
                                case "config":
                                    // 重新遍历当前的layout数组
                                    if (dataObject.get(dataKey).isJsonArray()) {
                                        JsonArray jsonArray = dataObject.get(dataKey).getAsJsonArray();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            // Array entries that are not objects are skipped, but
                                            // an object without module throws and fails the whole
                                            // conversion.
                                            if (jsonArray.get(i).isJsonObject()) {
                                                String itemKey = jsonArray.get(i).getAsJsonObject().get("module").getAsString();
                                                if (!TextUtils.isEmpty(itemKey)) {
                                                    configObject.put(itemKey, jsonArray.get(i).getAsJsonObject());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "waimai":
                                    // These beans stay null when their key is absent, so
                                    // YellowPageBean can receive null for waimai and shop.
                                    waimaiObject = gson.fromJson(dataElement, YellowWaiMaiBean.class);
                                    break;
                                case "shop":
                                    shopObject = gson.fromJson(dataElement, YellowShopBean.class);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return new YellowPageBean(error, message, shopObject, waimaiObject, configObject);
    }
}
