/*
 * Shares most fields with ShopHongBao but has its own ItemsBean and link_url in place of url, so
 * it turns to JSON and back without that class.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * A platform red packet offer, handed to RedPacketShowActivity as JSON text.
 */
public class PlatformRedPacket {
    public String background;
    public String background_color;
    public String link_url;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String amount;
        public String min_amount;
        public String dateline;
        public String title;
    }
}
