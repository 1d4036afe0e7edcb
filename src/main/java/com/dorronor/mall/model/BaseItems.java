/*
 * Generic wrapper, so one class parses any list response's items array.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A list payload of the mall API: {"items":[...]}. */
public class BaseItems<T> {
    public List<T> items;
}
