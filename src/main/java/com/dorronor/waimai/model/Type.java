/*
 * Pairs a position in the category column with the shop menu category shown there.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.ShopDetail;

/**
 * A shop menu category in the category column: its position id and the category itself.
 */
public class Type {
    public int typeId;
    public ShopDetail.ItemsEntity itemsEntity;
}
