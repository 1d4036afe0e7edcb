/*
 * Holds the shop fields of a takeaway order as public strings with getters and no logic; lat and
 * lng stay text, so a caller must parse them before using them as coordinates.
 */
package com.dorronor.common.model;

/**
 * The shop of a takeaway order.
 */
public class WaimaiModel {
    public String shop_id;
    public String title;
    public String logo;
    public String phone;
    public String spare_phone;
    public String lat;
    public String lng;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public String getSpare_phone() {
        return spare_phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
