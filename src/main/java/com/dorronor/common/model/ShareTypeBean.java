/*
 * Holds the title, description, image and link of one share, plus the platform to send it to.
 */
package com.dorronor.common.model;

/**
 * A web page's request to share a link straight to one platform: type "qq", "pyq" (WeChat
 * moments), anything else WeChat.
 */
public class ShareTypeBean {
    public String type;
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
