/*
 * Pairs the error code and message with the product detail wrapper.
 */
package com.dorronor.common.model;

/**
 * The answer of a takeaway product's detail; error "0" is success.
 */
public class Response_WaiMai_ShopDetail {
    public String error;
    public String message;
    public Data_WaiMai_ShopDetail data;
}
