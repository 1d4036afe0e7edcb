/*
 * Holds only the category id and its display title.
 */
package com.dorronor.mall.model;

/** A category of the mall goods list. */
public class CateInfoBean {
    public String cate_id;
    public String title;
}
