/*
 * Four public string fields with no methods, filled and read directly by callers.
 */
package com.dorronor.common.model;

/**
 * The WeChat account a user signed in with, sent to log in or to bind a phone number.
 */
public class WeChatLoginBean {
    public String openid;
    public String unionid;
    public String name;
    public String imageUrl;
}
