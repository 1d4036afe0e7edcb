/*
 * Generic wrapper for responses whose items field is one object.
 */
package com.dorronor.mall.model;

/** A single-object payload of the mall API: {"items":{...}}. */
public class BaseItems2<T> {
    public T items;
}
