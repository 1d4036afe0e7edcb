/*
 * Lets coupons and red packets share one picker. getUniqueId lets the picker compare items of
 * either kind.
 */
package com.dorronor.mall.adapter;

import android.content.Context;

/**
 * A coupon or red packet as the coupon picker shows it: a title, a description, and the id that
 * marks it selected.
 */
public interface CouponsInterface {

    String getTitle();

    String getDescription(Context context);

    String getUniqueId();
}
