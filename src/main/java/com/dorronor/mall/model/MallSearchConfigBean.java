/*
 * Parses the micropage top bar settings, with each part in its own nested object.
 */
package com.dorronor.mall.model;

/** The "headerother" module of a micropage: title, search box, back and share buttons. */
public class MallSearchConfigBean {
    public String background_color;
    public TitleBean title;
    public SearchBean search;
    public BackBean back;
    public ShareBean share;

    public static class TitleBean {
        public String name;
        public String color;
    }

    public static class SearchBean {
        public String box;
        public String title;
        public String type;
    }

    public static class BackBean {
        /**
         * button is kept as a string flag beside the icon photo.
         */
        public String button;
        public String photo;
    }

    /**
     * Share settings: a banner, info text and a link for the shared page.
     */
    public static class ShareBean {
        public String button;
        public String photo;
        public String banner;
        public String info;
        public String link;
    }
}
