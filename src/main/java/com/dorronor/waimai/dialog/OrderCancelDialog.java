/*
 * Applies the shared Dialog style in its constructor and does nothing else: it has no layout,
 * fields or listeners.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorronor.waimai.R;

/**
 * Order cancel dialog. OrderDetailsActivity only creates it; nothing fills or shows it.
 */
public class OrderCancelDialog extends Dialog {

    public OrderCancelDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
