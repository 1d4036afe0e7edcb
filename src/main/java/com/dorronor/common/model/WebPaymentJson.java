/*
 * One flat object for both kinds of web payment request: a caller reads only the fields its kind
 * uses, and the others stay null, or 0 for amount. The value of from decides which of card_id and
 * package_id applies.
 */
package com.dorronor.common.model;

import java.util.HashMap;

/**
 * A payment asked for by a web page. A page order pays amount for order_id and returns to
 * rebackurl; a pay-by-code request posts params (which hold "code") to api, or pays a delivery
 * card (from "card", card_id) or a red packet package (from "hbPackage", package_id) with code.
 */
public class WebPaymentJson {
    public String code;
    public double amount;
    public String order_id;
    public String rebackurl;
    public String api;
    /**
     * Stays null when the request carries no params; it has no getter and is read as the field
     * itself.
     */
    public HashMap<String, String> params;
    public String from;
    public String card_id;
    public String package_id;

    public String getCode() {
        return code;
    }

    public double getAmount() {
        return amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getRebackurl() {
        return rebackurl;
    }

    public String getFrom() {
        return from;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getPackage_id() {
        return package_id;
    }
}
