/*
 * All four values are text; amount in particular must be parsed before it is used as a number.
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's "appNativePayOrderWithInfo" parameter: the order to pay, the amount, the page to
 * return to and the payment api.
 */
public class PaymentInfoBean {
    public String order_id;
    public String amount;
    public String rebackurl;
    public String api;
}
