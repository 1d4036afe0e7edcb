/*
 * Keeps the user's current filter choices in static, process-wide state and turns them into
 * key/value pairs for a request. init must run first: it empties everything and registers three
 * multi-select lists under fixed keys. addSelector then toggles a value in one of those lists, or
 * stores a single value for any other key, and isSelected answers using the same split. getData
 * flattens both maps, joining each multi-select list with hyphens. The state is static and
 * unsynchronized, so every screen shares it.
 */
package com.dorronor.waimai.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterBean {
    private static final String TAG = "jyw";
    /**
     * 所有筛选的数据，用数组是因为要对同一个父布局下的多个子view做不同的切换
     * key:父布局tag
     * value:选择子布局的数据集合
     */
    public static ArrayList<String> delivers = new ArrayList<>();
    public static ArrayList<String> coupons = new ArrayList<>();
    public static ArrayList<String> features = new ArrayList<>();

    /**
     * The lists stored here are the same objects as delivers, coupons and features, so a change
     * through either reference shows in both; only keys present here are treated as multi-select.
     */
    public static Map<String, ArrayList<String>> allSelector = new HashMap<>();
    /**
     * Holds at most one value per key; a later put for the same key replaces the earlier one.
     */
    public static Map<String, String> otherSelector = new HashMap<>();

    public static Gson gson = new Gson();

    /**
     * 容器初始化
     */
    public static void init() {
        // Before init has run, allSelector is empty, so addSelector sends every key, even the
        // three group keys, to otherSelector.
        delivers.clear();
        coupons.clear();
        features.clear();
        allSelector.clear();
        otherSelector.clear();

        // These three keys are the only multi-select groups; addSelector toggles values under them
        // instead of overwriting.
        allSelector.put("pei_filter", delivers);
        allSelector.put("youhui_filter", coupons);
        allSelector.put("feature_filter", features);
    }

    /**
     * 获取所有筛选的数据
     *
     * @return
     */
    public static List<RequestFilterBean> getData() {
        // Result order follows HashMap iteration, not the order the user picked filters in.
        List<RequestFilterBean> allData = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<String>>> entries = allSelector.entrySet();
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> next = iterator.next();
            ArrayList<String> value = next.getValue();
            // Groups with nothing selected are skipped, so no pair with an empty value is sent for
            // them.
            if (value != null && value.size() > 0) {
                String values = getMulValue(value);
                RequestFilterBean filterBean = new RequestFilterBean(next.getKey(), values);
                allData.add(filterBean);
            }
        }
        Set<Map.Entry<String, String>> entries1 = otherSelector.entrySet();
        Iterator<Map.Entry<String, String>> iterator1 = entries1.iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, String> next = iterator1.next();
            String value = next.getValue();
            // Null or empty single values are left out of the result.
            if (!TextUtils.isEmpty(value)) {
                RequestFilterBean filterBean = new RequestFilterBean(next.getKey(), value);
                allData.add(filterBean);
            }
        }
        Log.d(TAG, "getData: 得到所有的筛选数据 == " + allData);
        return allData;
    }

    public static class RequestFilterBean {
        public String key;
        public String value;

        public RequestFilterBean(String k, String v) {
            this.key = k;
            this.value = v;
        }

        @Override
        public String toString() {
            return "RequestFilterBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Joins values with "-" between them, e.g. ["1","3","7"] gives "1-3-7"; a one-element list
     * gives that element alone.
     */
    private static String getMulValue(ArrayList<String> value) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            if (i == 0) {
                result.append(value.get(i));
            } else {
                result.append("-" + value.get(i));
            }
        }
        return result.toString();
    }

    /**
     * 添加或移除要筛选的数据
     *
     * @param k
     * @param v
     */
    public static void addSelector(String k, String v) {
        // For a group key the value is toggled: first call adds it, a second call with the same
        // value removes it, and because add only happens when contains is false the list never
        // holds duplicates. For any other key the value is simply stored, so repeating a call
        // keeps it selected.
        if (allSelector.containsKey(k)) {
            ArrayList<String> arrays = allSelector.get(k);
            if (arrays.contains(v)) {
                arrays.remove(v);
            } else {
                arrays.add(v);
            }
        } else {
            otherSelector.put(k, v);
        }
        Log.d(TAG, "addSelector: 所有的数据 == " + gson.toJson(allSelector));
        Log.d(TAG, "addSelector: 所有的其他数据 == " + gson.toJson(otherSelector));
    }

    /**
     * 判断筛选项是否已经选中
     *
     * @param k key
     * @param v value
     * @return true选中、false没选中
     */
    public static boolean isSelected(String k, String v) {
        // Mirrors addSelector: group keys check list membership, other keys need an exact string
        // match via TextUtils.equals, which also treats two nulls as equal.
        if (allSelector.containsKey(k)) {
            ArrayList<String> arrays = allSelector.get(k);
            if (arrays.contains(v)) {
                return true;
            }
        } else {
            if (otherSelector.containsKey(k)) {
                if (TextUtils.equals(otherSelector.get(k), v)) {
                    return true;
                }
            }
        }
        return false;
    }
}
