/*
 * Pairs a title banner with a list of headline entries, each a title and the link it opens.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The home page's news recommendation module: a title image, its link and the scrolling headlines.
 */
public class HpNewsRecommend {
    public TitleBean title;
    /**
     * The link sits on the outer class beside title, not inside TitleBean with the photo.
     */
    public String advlink;
    public List<NewsInfoBean> items;

    public List<NewsInfoBean> getItems() {
        return items;
    }

    public static class TitleBean {
        public String photo;
    }

    public static class NewsInfoBean {
        public String title;
        public String link;

        public String getTitle() {
            return title;
        }
    }
}
