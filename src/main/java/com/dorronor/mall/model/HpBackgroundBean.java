/*
 * Holds the page background; only the colour has a getter.
 */
package com.dorronor.mall.model;

/** The "background" module: page background colour (hex without '#') and image. */
public class HpBackgroundBean {
    /**
     * The colour needs a '#' prefix before it can be parsed as a colour.
     */
    public String background;
    public String background_color;

    public String getBackground_color() {
        return background_color;
    }
}
