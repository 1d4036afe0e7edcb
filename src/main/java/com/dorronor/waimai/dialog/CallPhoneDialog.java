/*
 * Keeps the flag passed to its constructor and applies the shared Dialog style; it sets no content
 * view, listeners or window layout.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorronor.waimai.R;

/**
 * Call dialog of the order detail; staffFlag tells whether the order has a rider to call.
 * OrderDetailsActivity only creates it; nothing shows it.
 */
public class CallPhoneDialog extends Dialog {
    private final boolean staffFlag;

    public CallPhoneDialog(Context context, boolean staffFlag) {
        super(context, R.style.Dialog);
        this.staffFlag = staffFlag;
    }
}
