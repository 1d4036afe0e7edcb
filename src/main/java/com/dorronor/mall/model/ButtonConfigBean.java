/*
 * Links one server button key to the string, colour and drawable resource ids used to draw that
 * button.
 */
package com.dorronor.mall.model;

/** How an order-list button looks: its key from the server's button map, label, text colour and background. */
public class ButtonConfigBean {
    public String buttonKey;
    /**
     * These are resource ids, not values; they must be resolved through a Context.
     */
    public int textRes;
    public int colorRes;
    public int backgroundRes;

    public ButtonConfigBean(String buttonKey, int textRes, int colorRes, int backgroundRes) {
        this.buttonKey = buttonKey;
        this.textRes = textRes;
        this.colorRes = colorRes;
        this.backgroundRes = backgroundRes;
    }
}
