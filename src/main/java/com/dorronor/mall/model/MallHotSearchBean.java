/*
 * Keywords arrive as plain strings in the items array.
 */
package com.dorronor.mall.model;

import java.util.List;

/** Hot search keywords of the mall search. */
public class MallHotSearchBean {
    public List<String> items;
}
