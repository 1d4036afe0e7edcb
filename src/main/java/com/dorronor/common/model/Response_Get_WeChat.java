/*
 * Wraps the WeChat settings with the usual error code and message.
 */
package com.dorronor.common.model;

/**
 * The answer of "client/data/get_wechat".
 */
public class Response_Get_WeChat {
    public String error;
    public String message;
    public Data_Get_WeChat data;
}
