/*
 * Four text values; the description is named desc here, while the model share beans use info or
 * intro.
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's "appNativeShareInfo" parameter: what the share dialog shares.
 */
public class WebShareInfoBean {
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
