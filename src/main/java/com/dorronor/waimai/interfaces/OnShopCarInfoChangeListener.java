/*
 * Two callbacks from one cart check: whether to show the gap hint, and the size of the gap.
 */
package com.dorronor.waimai.interfaces;

/**
 * Told by ShopCarOperator.getBottomTip whether the cart is short of the next threshold, and by how
 * much (-1 when there is no gap to fill).
 */
public interface OnShopCarInfoChangeListener {

    void showCouYiCou(boolean need);

    void updateCouData(double chajia);
}
