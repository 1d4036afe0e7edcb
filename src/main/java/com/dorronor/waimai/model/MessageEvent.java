/*
 * Immutable carrier: its one final field is set in the constructor, so subscribers can only read
 * the string.
 */
package com.dorronor.waimai.model;

/**
 * EventBus message carrying a string, e.g. "loginSuccess" or a refresh key such as
 * ShopActivity.REFRESH_COMMODITY.
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
