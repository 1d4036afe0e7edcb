/*
 * Serializable, so it can be put in an Intent or Bundle as one object. All fields, ids and
 * coordinates included, are strings and must be parsed before use as numbers.
 */
package com.dorronor.common.model;

import java.io.Serializable;

/**
 * A saved delivery address or a shop's pickup address (client/member/addr/index,
 * client/waimai/order/ziti_addr, the ziti_addr of an order detail). lat and lng are numbers as text.
 */
public class AddressBean implements Serializable {
    public String addr_id;
    public String contact;
    public String mobile;
    public String addr;
    public String house;
    public String lat;
    public String lng;
}
