/*
 * Holds one home page life section as plain fields: where it comes from, how comments show, its
 * heading and the LifeInfoBean posts.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The home page's local-life module. lifefrom names the page it comes from ("life", "second",
 * "job", "house", "community"), comment the comment display type ("last_two" shows two comments).
 */
public class LifeComponent {
    public String lifefrom;
    public String comment;
    public String life_title;
    public List<LifeInfoBean> items;
}
