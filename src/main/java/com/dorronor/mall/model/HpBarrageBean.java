/*
 * Holds a single flag string, show_face, as the server sends it.
 */
package com.dorronor.mall.model;

/** The "barrage" module: whether the buyer's face is shown beside each order message. */
public class HpBarrageBean {
    public String show_face;
}
