/*
 * Three groups from one answer. Order and other messages share MsgGroupBean with its list, while
 * the notice holds a single message.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The member's message summary: order messages, other messages (latest first) and the notice.
 */
public class MyMessageBean {
    public MsgGroupBean order_msg;
    public MsgGroupBean other_msg;
    public NoticeMsgBean notice_msg;

    public static class MsgGroupBean {
        /** Unread count. */
        public String read_count;
        public List<MsgBean> msg;
    }

    public static class NoticeMsgBean {
        public String read_count;
        public MsgBean msg;
    }

    public static class MsgBean {
        public String title;
        public String content;
        /** Seconds since 1970. */
        public long dateline;
    }
}
