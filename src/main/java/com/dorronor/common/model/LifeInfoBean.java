/*
 * Describes one life post as a flat record plus nested parts: the kind-specific attributes, an
 * optional red packet, tags, media and a few comments. Counts such as views, comments and zan are
 * kept as text, and any nested object or list stays null when the answer leaves it out, so readers
 * check before use.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * One local-life post (life/life/items). from names its kind ("job", "house", "second",
 * "community", "life"); type "1" is a photo post, "2" a video post. Flags are "1"/"0".
 */
public class LifeInfoBean {
    public String life_id;
    public String uid;
    public String from;
    public String type;
    public String title;
    public String content;
    public String thumb;
    public String link;
    public String user_link;
    public String cate_title;
    public String cate_link;
    public String nickname;
    public String face;
    public String format_dateline;
    public String addr;
    public String total_money;
    public String views;
    public String comments;
    public String zan;
    public String is_zan;
    public String is_follow;
    public String is_top;
    public InherentAttrBean inherent_attr;
    public HongbaoBean hongbao;
    public List<TagInfoBean> tags;
    public List<MediaInfoBean> media;
    public List<CommentInfoBean> comment_items;

    /** The attributes of the post's kind: job (salary, company), house (apartment, area), second-hand (price), community (end_time "yyyy-MM-dd HH:mm"). */
    public static class InherentAttrBean {
        public String salary;
        public String company;
        public String apartment;
        public String area;
        public String price;
        public String end_time;
    }

    /** The red packet attached to the post; a hongbao_id above 0 means there is one. */
    public static class HongbaoBean {
        /**
         * Kept as text, so the above-0 test needs a numeric parse first, with null or empty
         * handled before it.
         */
        public String hongbao_id;
        public String hongbao_amount;
        public String title;
    }

    public static class MediaInfoBean {
        /**
         * One file address; whether it is an image or a video follows the post's type.
         */
        public String media;
    }

    public static class CommentInfoBean {
        public String nickname;
        public String content;
    }
}
