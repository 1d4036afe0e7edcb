/*
 * Holds a single text url, passed on without checks.
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's "appNativeLoadLinkUrl" parameter: the page to open.
 */
public class UrlBean {
    public String url;
}
