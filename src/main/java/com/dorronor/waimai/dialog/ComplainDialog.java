/*
 * Shows a full-width sheet pinned to the bottom of the screen, with three rows. The two complaint
 * rows each report a fixed type string through select, and cancel closes the dialog without
 * reporting anything. The listener has to be set before a tap to receive the choice.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.dorronor.waimai.R;

/**
 * Bottom dialog asking whom to complain about: the shop ("compainshop") or the rider
 * ("compainstaff"). The choice goes to the listener and closes the dialog.
 */
public class ComplainDialog extends Dialog {
    private OnSelectListener listener;

    public ComplainDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Sets the OnSelectListener that select reports to; a null listener is allowed and only skips
     * the report.
     */
    public void setOnCallPhoneListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complain_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_complain_shop).setOnClickListener(v -> select("compainshop"));
        findViewById(R.id.tv_complain_staff).setOnClickListener(v -> select("compainstaff"));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The report comes before the dismiss, so the listener runs while the dialog is still showing;
     * the dismiss happens even when there is no listener.
     */
    private void select(String type) {
        if (listener != null) {
            listener.selectListener(type);
        }
        dismiss();
    }

    public interface OnSelectListener {
        void selectListener(String type);
    }
}
