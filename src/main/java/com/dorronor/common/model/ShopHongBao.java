/*
 * Describes the dialog's look and action at the top level and lists the packets inside it, each
 * ItemsEntity keeping its amount and minimum as text.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * A red packet offer shown in a dialog: its title, background image and colour (hex without "#"),
 * and the packets. type "2" sends the user to log in, "3" opens url.
 */
public class ShopHongBao {
    public String type;
    public String title;
    public String background;
    /**
     * Lacks the "#", so it must be prefixed before parsing as a colour, e.g. "FF5A00" becomes
     * "#FF5A00".
     */
    public String background_color;
    public String url;
    public List<ItemsEntity> items;

    /** One packet: its amount, the minimum order amount and its expiry (dateline). */
    public static class ItemsEntity {
        public String amount;
        public String min_amount;
        public String dateline;
        public String title;
    }
}
