/*
 * Holds a parsed menu request as two levels of public fields: type says what kind of menu is
 * wanted, and the nested ParamsBean carries its title and link.
 */
package com.dorronor.common.model;

/**
 * A web page's request for the title bar's menu: type "text" shows params.title, which opens
 * params.link.
 */
public class WebJson {
    public String type;
    public ParamsBean params;

    public String getType() {
        return type;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        public String title;
        public String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
