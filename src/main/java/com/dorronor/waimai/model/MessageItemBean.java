/*
 * Public JSON fields for one chat message. content is a nested object whose own content field
 * holds the text, the picture URL or the voice URL, depending on msg_type.
 */
package com.dorronor.waimai.model;

/**
 * One message of an order chat. type "3" is the user's own, "0" a system notice, others come from
 * the shop or the courier; content.msg_type "2" is a picture URL, "3" a voice URL.
 */
public class MessageItemBean {
    public String type;
    public String headimg;
    public String dateline_label;
    public ContentBean content;

    public static class ContentBean {
        public String msg_type;
        public String content;
        public String voice_length;
    }
}
