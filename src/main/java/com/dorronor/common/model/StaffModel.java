/*
 * Describes an order's rider with contact details, a map position and a link; all values are text.
 */
package com.dorronor.common.model;

/**
 * The rider of a takeaway order; staff_id "0" means none yet. lat and lng are null until the rider
 * reports a position.
 */
public class StaffModel {
    public String staff_id;
    public String name;
    public String mobile;
    public String face;
    /**
     * Both are text; parse them as numbers for a map point, e.g. "30.25" to 30.25.
     */
    public String lat;
    public String lng;
    public String link;

    public String getStaff_id() {
        return staff_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFace() {
        return face;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLink() {
        return link;
    }
}
