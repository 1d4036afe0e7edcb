/*
 * A LitePal table storing a shop's id and name as strings. The public no-argument constructor lets
 * LitePal rebuild rows on read, and the fields are written only through the setters.
 */
package com.dorronor.waimai.litepal;

import org.litepal.crud.DataSupport;

/**
 * A shop that has goods in the shopping cart (see Commodity); one row per shop_id.
 */
public class Shop extends DataSupport {
    private String shop_id;
    private String shop_name;

    public Shop() {
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
