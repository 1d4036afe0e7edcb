/*
 * Set on BaseRvAdapter through setOnItemEventListener; the ItemEvent carries the adapter's own
 * code.
 */
package com.dorronor.common.listener;

/**
 * An event on a list item: its position, the item and the event.
 */
public interface ItemEventListener<T> {
    void onItemEvent(int position, T itemData, ItemEvent itemEvent);
}
