/*
 * Wraps one order's detail record under the detail key of the answer's data.
 */
package com.dorronor.common.model;

/**
 * The data of client/waimai/order/detail.
 */
public class Data_Orederdetail {
    public OrderdetailModel detail;

    public OrderdetailModel getDetail() {
        return detail;
    }
}
