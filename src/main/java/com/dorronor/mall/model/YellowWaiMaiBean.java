/*
 * Holds a single text value, mj_title, and no logic.
 */
package com.dorronor.mall.model;

/** The takeaway part of a yellow page. */
public class YellowWaiMaiBean {
    public String mj_title;
}
