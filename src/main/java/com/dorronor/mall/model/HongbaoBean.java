/*
 * Coupon model that gives a coupon list its title, description and id through CouponsInterface;
 * every field arrives as a string, and only getDescription turns the minimum amount and end time
 * into display text.
 */
package com.dorronor.mall.model;

import android.content.Context;

import com.dorronor.common.utils.Utils;
import com.dorronor.mall.adapter.CouponsInterface;
import com.dorronor.waimai.R;

import java.text.DecimalFormat;

public class HongbaoBean implements CouponsInterface {

    public String hongbao_id;
    public String uid;
    public String title;
    public String amount;
    public String min_amount;
    public String reason;
    public String from;
    public String stime;
    public String ltime;
    public String is_canuse;
    public String limit_stime;
    public String limit_ltime;
    public String limit_time_label;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription(Context context) {
        // The "#.##" pattern drops trailing zeros and keeps at most two decimals, so "20.00" shows
        // as "20" and "12.50" as "12.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String minAmount = decimalFormat.format(Utils.parseDouble(min_amount));
        String endDate = Utils.convertDate(Utils.parseLong(ltime), "yyyy-MM-dd");
        return context.getString(R.string.mall_coupons_desc, minAmount, endDate);
    }

    @Override
    public String getUniqueId() {
        return hongbao_id;
    }
}
