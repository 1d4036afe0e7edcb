/*
 * Read-only JSON holder: one colour shared by all titles and a list of title and photo pairs. The
 * getters return the parsed values, null when a key is absent.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The home page category grid: the categories and the colour of their titles.
 */
public class Module3Bean {
    private String color;
    private List<ContentBean> content;

    public String getColor() {
        return color;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String title;
        private String photo;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
