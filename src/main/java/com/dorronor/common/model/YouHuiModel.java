/*
 * Two public strings with getters; amount stays text, so a caller must parse it before doing
 * arithmetic.
 */
package com.dorronor.common.model;

/**
 * A discount applied to a takeaway order: its name and the amount taken off.
 */
public class YouHuiModel {
    public String title;
    public String amount;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
