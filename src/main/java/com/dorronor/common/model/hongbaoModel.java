/*
 * A plain holder of a share card's title, description, target link and image address, all public
 * strings also exposed through getters; it has no logic.
 */
package com.dorronor.common.model;

/**
 * The red packet share of a takeaway order: what is shared to hand out the order's red packets.
 */
public class hongbaoModel {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
