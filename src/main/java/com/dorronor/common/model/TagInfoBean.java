/*
 * Holds a tag's title, its colour text and the link it opens.
 */
package com.dorronor.common.model;

/**
 * A tag of a local-life post; color is a colour string such as "#FD7F00".
 */
public class TagInfoBean {
    public String color;
    public String title;
    public String adv_link;
}
