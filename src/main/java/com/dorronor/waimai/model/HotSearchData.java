/*
 * Read-only JSON holder: the parser fills the private fields and there are no setters. The getters
 * hand back the parsed lists themselves, which stay null when the answer leaves a key out.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The answer to "client/waimai/shop/hotsearch": hot search words and recommended shops.
 */
public class HotSearchData {
    private List<String> hots;
    private List<ShopInfo> shops;

    public List<String> getHots() {
        return hots;
    }

    public List<ShopInfo> getShops() {
        return shops;
    }

    public static class ShopInfo {
        private String shop_id;
        private String title;
        private String logo;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }
    }
}
