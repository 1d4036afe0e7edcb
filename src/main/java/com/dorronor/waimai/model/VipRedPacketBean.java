/*
 * Data holder for a shop's super-member red packet offer; readers check is_bought first to choose
 * between the hongbao list and the package.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A shop's red packets for super members: the packets a member can upgrade (is_bought "1"), or
 * else the membership package to buy.
 */
public class VipRedPacketBean {
    public String is_bought;
    public List<RedPacketBean> hongbao;
    /**
     * The JSON key is package, which is a Java keyword, so the field takes another name and
     * SerializedName maps it back.
     */
    @SerializedName("package")
    public PacketBean packageX;

    public static class RedPacketBean {
        public String hongbao_id;
        public String title;
        public String amount;
        public String min_amount;
        public String limit_time_label;
        /** Above 0 once the packet was taken for a shop. */
        public String shop_id;
    }

    /** The membership package: its price, the red packets it gives and where to buy it. */
    public static class PacketBean {
        public String amount;
        public String hongbao_amount;
        public String limit;
        /**
         * A single packet, of the same shape as the list entries.
         */
        public RedPacketBean hongbao;
        public String link;
    }
}
