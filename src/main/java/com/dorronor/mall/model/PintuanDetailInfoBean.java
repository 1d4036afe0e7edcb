/*
 * Parses a group's share and progress details; items carries the share data, prices, status, diff,
 * end time and the sharer.
 */
package com.dorronor.mall.model;

/** A group-buy order's group (mall/huodong/pintuan/pintuanInfo). status "1" running, "2" done. */
public class PintuanDetailInfoBean {
    public ItemsBean items;

    public static class ItemsBean {
        public ShareInfoBean share_info;
        public String share_link;
        public String photo;
        public String title;
        public String shop_title;
        public String price;
        public String huodong_price;
        public String max_price;
        public String status;
        /**
         * diff and end_time stay strings, and status is compared with "1" or "2" as text.
         */
        public String diff;
        public String end_time;
        public UserinfoBean userinfo;
    }

    public static class UserinfoBean {
        public String face;
        public String nickname;
    }
}
