/*
 * Read-only holder filled by the parser. items reuses the shop detail's DetailEntity type, so its
 * products have the same shape as a shop's detail products, and the getters return the parsed
 * values as they are.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.util.List;

/**
 * A shop's advertised page of "client/waimai/shop/adv": its picture, title and products.
 */
public class ShopAdInfoBean {
    private String title;
    private String photo;
    private List<Data_WaiMai_ShopDetail.DetailEntity> items;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public List<Data_WaiMai_ShopDetail.DetailEntity> getItems() {
        return items;
    }
}
