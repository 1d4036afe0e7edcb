/*
 * Pairs the error code and message with the payment data the SDK needs.
 */
package com.dorronor.common.model;

/**
 * The answer of client/payment/order; error "0" is success.
 */
public class Response_WaiMai_PayOrder {
    public String error;
    public String message;
    public Data_WaiMai_PayOrder data;
}
