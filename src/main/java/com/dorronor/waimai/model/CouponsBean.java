/*
 * Serializable, so it can be passed in an Intent or Bundle; amounts and flags stay strings as
 * sent, and is_canuse is compared as text.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;

/**
 * A shop coupon the order can use: coupon_amount off from order_amount; is_canuse "1" when usable,
 * otherwise reason says why not.
 */
public class CouponsBean implements Serializable {
    public String coupon_id;
    public String title;
    public String order_amount;
    public String coupon_amount;
    /** End of validity, as the server words it. */
    public String ltime;
    public String is_canuse;
    public String reason;
}
