/*
 * Holds the carousel settings and slides; each slide keeps its own advlink beside the module-level
 * one.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "banner" module: a carousel of pictures with links; adminClass names the aspect ratio (p11, p31, ...). */
public class HpBannerBean {
    public String adminClass;
    public String banner_lunbo;
    public String background_color;
    public String advlink;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String advlink;
    }
}
