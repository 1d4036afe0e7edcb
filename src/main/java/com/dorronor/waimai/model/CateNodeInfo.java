/*
 * A mutable holder with a getter and setter per field, attached to a header Goods through
 * setCateNodeInfo. A new instance has currentSortType 0, which is the stored order, and copyData
 * stays null until it is set.
 */
package com.dorronor.waimai.model;

import java.util.ArrayList;

/**
 * A supermarket category as the product list's group header carries it: the category, the sort the
 * user picked for it and the group's products in their stored order (copyData), which sorting
 * reads from.
 */
public class CateNodeInfo {
    private String cate_id;
    private String parent_id;
    private String title;
    private String shop_id;
    /** 1 discount, 2 sales, 4 price low to high, 5 price high to low; 0 or 3 keep the stored order. */
    private int currentSortType;
    private ArrayList<Goods> copyData;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getCurrentSortType() {
        return currentSortType;
    }

    /**
     * Only records the choice; any re-sorting is done by whoever reads it.
     */
    public void setCurrentSortType(int currentSortType) {
        this.currentSortType = currentSortType;
    }

    public ArrayList<Goods> getCopyData() {
        return copyData;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show through
     * getCopyData.
     */
    public void setCopyData(ArrayList<Goods> copyData) {
        this.copyData = copyData;
    }
}
