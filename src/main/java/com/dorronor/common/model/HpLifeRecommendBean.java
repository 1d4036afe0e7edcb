/*
 * Joins a title banner, TitleInfoBean, to a list of LifeInfoBean posts, reusing the same post
 * record that the life lists use.
 */
package com.dorronor.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home page's local-life recommendation module: a title image, the page the posts come from
 * (lifefrom) and its list style ("default"), and the posts.
 */
public class HpLifeRecommendBean {
    public TitleInfoBean title;
    public String lifefrom;
    /**
     * The key is default, a Java keyword, so the field takes another name and the annotation maps
     * it back; without it Gson would leave the field null.
     */
    @SerializedName("default")
    public String defaultX;
    public List<LifeInfoBean> items;

    public TitleInfoBean getTitle() {
        return title;
    }

    public String getLifefrom() {
        return lifefrom;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public List<LifeInfoBean> getItems() {
        return items;
    }

    public static class TitleInfoBean {
        public String photo;
        public String advlink;

        public String getPhoto() {
            return photo;
        }
    }
}
