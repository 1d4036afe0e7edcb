/*
 * Each shop parses into the takeaway module's ShopItems type rather than a mall type.
 */
package com.dorronor.mall.model;

import com.dorronor.waimai.model.ShopItems;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "waimai_shop" module: recommended takeaway shops, in a row ("two") or a column. */
public class HpRecommendShop {
    @SerializedName("default")
    public String defaultX;
    public String youhui;
    public List<ShopItems> items;
}
