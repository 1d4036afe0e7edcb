/*
 * Wraps Data_Orederdetail, so the order itself is reached as getData().getDetail().
 */
package com.dorronor.common.model;

/**
 * The answer of client/waimai/order/detail; error "0" is success.
 */
public class Response_Orederdetail {
    public String error;
    public String message;
    public Data_Orederdetail data;

    public Data_Orederdetail getData() {
        return data;
    }
}
