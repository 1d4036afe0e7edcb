/*
 * Pairs a person with their cart lines and a change time. isMutiPersonOrdering tells a shared
 * order from the single cart by whether an id is present, and hasCommodities treats a null list
 * like an empty one. Because the bean is Serializable, serializing it also serializes each
 * Commodity in its list.
 */
package com.dorronor.waimai.model;

import com.dorronor.waimai.litepal.Commodity;

import java.io.Serializable;
import java.util.List;

/**
 * A person in a multi-person order, with the cart lines kept for them. A bean made with the
 * no-argument constructor has no id: the single-person cart, whose lines are stored under "-1".
 */
public class OrderingPersonBean implements Serializable, Cloneable {
    private String orderingPersonId;
    private String orderingPersonName;
    /** The person's number, 1 for the first. */
    private int index;
    private List<Commodity> commodities;
    /** When the person's cart last changed, in milliseconds. */
    private long lastModifyTime;

    public OrderingPersonBean() {
    }

    public OrderingPersonBean(String orderingPersonId, String orderingPersonName, int index) {
        this.orderingPersonId = orderingPersonId;
        this.orderingPersonName = orderingPersonName;
        this.index = index;
    }

    /**
     * False for both null and the empty string, so either counts as the single-person cart. A bean
     * made with the no-argument constructor, for example, returns false.
     */
    public boolean isMutiPersonOrdering() {
        return orderingPersonId != null && !orderingPersonId.isEmpty();
    }

    public boolean hasCommodities() {
        return commodities != null && !commodities.isEmpty();
    }

    public String getOrderingPersonId() {
        return orderingPersonId;
    }

    public String getOrderingPersonName() {
        return orderingPersonName;
    }

    public void setOrderingPersonName(String orderingPersonName) {
        this.orderingPersonName = orderingPersonName;
    }

    public int getIndex() {
        return index;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here.
     */
    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
