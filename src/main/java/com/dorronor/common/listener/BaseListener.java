/*
 * Called by adapters such as OrderTypeListAdapter with the position the row was bound at.
 */
package com.dorronor.common.listener;

/**
 * A tap on a list item: its position and the item.
 */
public interface BaseListener<T> {
    void onItemClick(int position, T itemData);
}
