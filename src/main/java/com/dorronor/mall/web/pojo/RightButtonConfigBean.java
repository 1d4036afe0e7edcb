/*
 * Each button carries its bridge call as a function_name plus raw JSON params, the same pair
 * NativMethodBean holds.
 */
package com.dorronor.mall.web.pojo;

import com.dorronor.mall.adapter.UniversalItemAdapter;
import com.google.gson.JsonElement;

/**
 * A title bar button a web page asks for ("appConfigNativeNavigationBarButton"): its text, and the
 * bridge method to call with params when it is tapped. Listed in the more-menu by its title.
 */
public class RightButtonConfigBean implements UniversalItemAdapter.ItemData {
    public String title;
    public String function_name;
    public JsonElement params;

    @Override
    public String getItemStr() {
        return title;
    }
}
