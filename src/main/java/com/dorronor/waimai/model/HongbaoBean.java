/*
 * Plain Serializable holder with every value as text, amounts and the usable flag included. It
 * declares no serialVersionUID, so the runtime derives one from the fields, and any field change
 * alters it.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;

/**
 * A red packet the waimai order can use: amount off from min_amount; is_canuse "1" when usable,
 * otherwise reason says why not. Passed between screens in intents.
 */
public class HongbaoBean implements Serializable {
    public String hongbao_id;
    public String title;
    public String amount;
    public String min_amount;
    /** End of validity, as the server words it. */
    public String ltime;
    public String limit_time_label;
    public String is_canuse;
    public String reason;
}
