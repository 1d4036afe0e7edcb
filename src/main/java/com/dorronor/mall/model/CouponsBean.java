/*
 * Adapts a parsed coupon to CouponsInterface, so the coupon list can show its title, description
 * and id.
 */
package com.dorronor.mall.model;

import android.content.Context;

import com.dorronor.common.utils.Utils;
import com.dorronor.mall.adapter.CouponsInterface;
import com.dorronor.waimai.R;

import java.text.DecimalFormat;

/** A coupon of the user usable on a mall order. */
public class CouponsBean implements CouponsInterface {

    public String coupon_id;
    public String title;
    public String order_amount;
    public String ltime;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription(Context context) {
        // The "#.##" pattern drops trailing zeros and keeps at most two decimals, so "50.00" gives
        // "50" and "12.50" gives "12.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String minAmount = decimalFormat.format(Utils.parseDouble(order_amount));
        String endDate = Utils.convertDate(Utils.parseLong(ltime), "yyyy-MM-dd");
        // Both values fill the mall_coupons_desc placeholders in order: first the minimum amount,
        // then the end date.
        return context.getString(R.string.mall_coupons_desc, minAmount, endDate);
    }

    @Override
    public String getUniqueId() {
        return coupon_id;
    }
}
