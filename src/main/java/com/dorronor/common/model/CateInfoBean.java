/*
 * Holds a tab's id and title as strings, with no logic.
 */
package com.dorronor.common.model;

/**
 * A news category tab of the news component.
 */
public class CateInfoBean {
    public String cate_id;
    public String title;
}
