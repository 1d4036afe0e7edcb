/*
 * Lists the four fee parts as separate text fields; nothing here adds them up, so a total needs
 * each one parsed, e.g. "5" + "2" + "0" + "1" gives 8.
 */
package com.dorronor.common.model;

/**
 * The fee parts of an errand order's price: the starting fee and the extra for distance, time and
 * weight (numbers as text).
 */
public class PriceInfoModel {
    public String qibu_price;
    public String addjuli_price;
    public String addtime_price;
    public String addweight_price;

    public String getQibu_price() {
        return qibu_price;
    }

    public String getAddjuli_price() {
        return addjuli_price;
    }

    public String getAddtime_price() {
        return addtime_price;
    }

    public String getAddweight_price() {
        return addweight_price;
    }
}
