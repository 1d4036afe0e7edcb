/*
 * Orders coupon items in ascending order of order_amount converted to Int; each element must be a
 * ShopCouponsBean.ItemsBean.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.ShopCouponsBean

class CouponOrderAmountComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues(
            (a as ShopCouponsBean.ItemsBean).order_amount.toIntValue(),
            (b as ShopCouponsBean.ItemsBean).order_amount.toIntValue())
}
