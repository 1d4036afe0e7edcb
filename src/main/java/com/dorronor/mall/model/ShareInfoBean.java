/*
 * Carries no logic of its own: reading have_wx_app and deciding which of the fields to use is left
 * to the caller.
 */
package com.dorronor.mall.model;

/** What a share sends: web link with photo, title and text, or a WeChat mini program when have_wx_app is "1". */
public class ShareInfoBean {
    public String photo;
    public String link;
    public String title;
    public String info;
    public String have_wx_app;
    public String wx_app_url;
    public String wx_app_id;
}
