/*
 * An immutable wrapper around one int code, read back with getEvent; the class gives the value no
 * meaning.
 */
package com.dorronor.common.listener;

/**
 * What happened to a list item; the codes are defined by the adapter's own subclass.
 */
public class ItemEvent {
    private final int event;

    public ItemEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
