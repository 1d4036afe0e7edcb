/*
 * Pairs a page number with its rows, so a list knows which page has loaded.
 */
package com.dorronor.mall.model;

/** One loaded page of a list: its number and its rows. */
public class PageData<T> {
    public int page;
    public T data;

    public PageData(int page, T data) {
        this.page = page;
        this.data = data;
    }
}
