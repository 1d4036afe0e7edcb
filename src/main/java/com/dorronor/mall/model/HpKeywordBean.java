/*
 * Each keyword sits in its own object; the colour settings apply to all of them.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "keyword" module: hot search words. */
public class HpKeywordBean {
    public String color;
    public String background_color;
    public List<ContentBean> content;

    public static class ContentBean {
        public String keyword;
    }
}
