/*
 * Wraps the home page red packet offer in one field, hongBao, of type ShopHongBao.
 */
package com.dorronor.common.model;

/**
 * The data of client/waimai/index/getTjHongbao: the red packets offered on the home page.
 */
public class HongbaoData {
    public ShopHongBao hongBao;
}
