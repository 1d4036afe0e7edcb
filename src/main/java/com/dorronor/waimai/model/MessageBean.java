/*
 * Serializable public-field holder in which every value is a String, dateline's seconds included.
 * A caller must parse dateline before date arithmetic and treat null as missing.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;

/**
 * A message of the member's message list, or of the WeChat messages of the waimai orders.
 */
public class MessageBean implements Serializable {
    public String message_id;
    public String order_id;
    public String title;
    public String content;
    /** Seconds since 1970. */
    public String dateline;
    /** "1" when read. */
    public String is_read;
    public String shop_title;
    public String shop_logo;
    public String content_format;
    public String dateline_label;
}
