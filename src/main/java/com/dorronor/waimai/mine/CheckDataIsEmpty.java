/*
 * A host Context implements it; boo is true for an empty list.
 */
package com.dorronor.waimai.mine;

/**
 * Told whether a list has no data, so the screen can show its empty view instead.
 */
public interface CheckDataIsEmpty {

    void isEmpty(boolean boo);
}
