/*
 * Wraps one page of addresses in a list; getItems hands back that same list, not a copy.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The data of client/member/addr/index and client/member/addr/orderAddr: one page of addresses.
 */
public class Data_AddAddress {
    public List<AddressBean> items;

    public List<AddressBean> getItems() {
        return items;
    }
}
