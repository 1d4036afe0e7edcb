/*
 * Orders by the converted order_amount, smallest first. An element of any other type throws
 * ClassCastException.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.ShopCouponsBean

/**
 * Sorts coupons by order_amount, smallest first; elements must be ShopCouponsBean.ItemsBean.
 */
class CouponsSortComparator<T> : Comparator<T> {
    /**
     * compareValues gives the sign, so equal amounts compare as 0.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (a as ShopCouponsBean.ItemsBean).order_amount.toIntValue(),
        (b as ShopCouponsBean.ItemsBean).order_amount.toIntValue()
    )
}
