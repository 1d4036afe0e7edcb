/*
 * Collects what a payment request returns, so the caller can choose between launching a payment
 * SDK, opening a friend-pay link or going straight to the order, all read as text values.
 */
package com.dorronor.common.model;

/**
 * The data of a payment request (client/payment/order and the web page payments): what the
 * payment SDK needs for the chosen code (alipay: the signed order string; the WeChat pay request's
 * fields are not read, so not kept), or friendpay_link for a friend payment; go_order_detail "1"
 * means nothing is left to pay. payCode is set by the app: the code the payment was asked with.
 */
public class Data_WaiMai_PayOrder {
    public String payCode;
    public String go_order_detail;
    public String friendpay_link;
    public String alipay;
}
