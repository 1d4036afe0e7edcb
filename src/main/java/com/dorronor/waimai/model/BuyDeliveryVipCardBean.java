/*
 * Fields are private with getters only, so they are filled by reflection when parsed. days,
 * amount, limits and reduce are numbers kept as strings and need parsing before arithmetic.
 */
package com.dorronor.waimai.model;

/**
 * A delivery VIP card offered for purchase or use: valid days, price, number of orders it covers
 * and the delivery fee it takes off each.
 */
public class BuyDeliveryVipCardBean {
    private String card_id;
    private String title;
    private String days;
    private String amount;
    private String limits;
    private String reduce;

    public String getCard_id() {
        return card_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDays() {
        return days;
    }

    public String getAmount() {
        return amount;
    }

    public String getLimits() {
        return limits;
    }

    public String getReduce() {
        return reduce;
    }
}
