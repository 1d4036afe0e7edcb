/*
 * Holds the module's heading and shop_id with a list of comments, each with the reviewer's face
 * and nickname, score, content, reply, zan and a photos list; dateline arrives as text and must be
 * parsed before use.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The "comment" module of a yellow page; dateline is Unix seconds. */
public class YpCommentBean {
    public String title;
    public String shop_id;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String shop_id;
        public String face;
        public String nickname;
        public String dateline;
        public String score;
        public String title;
        public String stock_name;
        public String content;
        public String reply;
        public String zan;
        public List<String> photos;
    }
}
