/*
 * Wraps items; the list stays null when the page has no items key.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * One page of messages.
 */
public class MessageListBean {
    public List<MessageBean> items;
}
