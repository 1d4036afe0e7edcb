/*
 * Generic, so every list reply shares one wrapper for its item type.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * A list answer's data: {"items":[...]}.
 */
public class BaseItems<T> {
    public List<T> items;
}
