/*
 * Maps the same-city module's JSON into nested public-field beans: a header, module-wide display
 * switches and a list of posts. Each post carries its own lists of media, tags and latest
 * comments, plus an optional red packet object. Every flag and count is text rather than a number,
 * so comparisons are string comparisons such as is_zan against "1".
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home page same-city info module: a header image and the recommended posts with their
 * media, tags, red packet and latest comments.
 */
public class HomeSameCityInfoRecommend {
    public TitleBean title;
    /** "last_two" shows each post's last two comments. */
    public String comment;
    /** The layout of the posts. */
    @SerializedName("default")
    public String defaultX;
    public List<ItemsBean> items;

    public static class TitleBean {
        /** "show" shows the header photo. */
        public String style;
        public String photo;
        public String advlink;
    }

    public static class ItemsBean {
        public String life_id;
        public String type;
        public String cate_title;
        public String content;
        public String nickname;
        public String face;
        public String format_dateline;
        public String addr;
        public String link;
        public String views;
        public String zan;
        /** "1" when the user liked it. */
        public String is_zan;
        public String comments;
        /**
         * Kept as text next to the hongbao object, which stays null when the post has no packet.
         */
        public String hongbao_status;
        public HongbaoBean hongbao;
        public List<MediaBean> media;
        public List<TagsBean> tags;
        public List<CommentItemsBean> comment_items;

        /**
         * Returns the same list object the parser stored, so changes made through it show in this
         * post. It is null when the post has no media key.
         */
        public List<MediaBean> getMedia() {
            return media;
        }

        public static class HongbaoBean {
            public String title;
            public String hongbao_amount;
        }

        public static class MediaBean {
            /** Picture or video URL. */
            public String media;
        }

        public static class TagsBean {
            public String tag_id;
            public String title;
            public String color;
        }

        public static class CommentItemsBean {
            public String nickname;
            public String content;
        }
    }
}
