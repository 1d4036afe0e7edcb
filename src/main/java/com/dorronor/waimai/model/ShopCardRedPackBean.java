/*
 * Wraps data as a VipRedPacketBean; null when the answer has no data object.
 */
package com.dorronor.waimai.model;

/**
 * The answer to "client/member/hongbaopackage/getShopHongbao".
 */
public class ShopCardRedPackBean {
    public VipRedPacketBean data;
}
