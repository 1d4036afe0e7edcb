/*
 * Mutable holder built up through setters before it is handed to a share dialog; unlike the JSON
 * beans, every field has a setter. The picture comes from two fields, logo and the drawable id in
 * REImageRocs, which is 0 when never set. The mini program fields matter only alongside
 * have_wx_app.
 */
package com.dorronor.waimai.model;

/**
 * What the share dialogs share: a web link with title, description and a picture (the logo URL,
 * or the drawable REImageRocs when there is no logo); a WeChat mini program when have_wx_app is
 * "1".
 */
public class ShareItem {
    private String title;
    private String description;
    private String url;
    private String logo;
    /**
     * An Android resource id; 0 is never a valid resource id, so an unset value names no drawable.
     */
    private int REImageRocs;
    /**
     * Text, not a boolean, so anything but "1", null included, leaves a plain web share and
     * wx_app_url and wx_app_id unused.
     */
    private String have_wx_app;
    private String wx_app_url;
    private String wx_app_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getREImageRocs() {
        return REImageRocs;
    }

    public void setREImageRocs(int REImageRocs) {
        this.REImageRocs = REImageRocs;
    }

    public String getHave_wx_app() {
        return have_wx_app;
    }

    public void setHave_wx_app(String have_wx_app) {
        this.have_wx_app = have_wx_app;
    }

    public String getWx_app_url() {
        return wx_app_url;
    }

    public void setWx_app_url(String wx_app_url) {
        this.wx_app_url = wx_app_url;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }
}
