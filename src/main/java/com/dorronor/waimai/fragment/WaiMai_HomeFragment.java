/*
 * WaiMai_ShopCarFragment posts this key in a MessageEvent after deleting a good.
 */
package com.dorronor.waimai.fragment;

/**
 * Holds the EventBus key that asks the home page to refresh its cart count.
 */
public class WaiMai_HomeFragment {
    public static final String REFRESH_SHOPITEM = "REFRESH_SHOPITEM";
}
