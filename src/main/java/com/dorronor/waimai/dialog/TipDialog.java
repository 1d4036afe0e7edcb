/*
 * Sizes a centred confirm dialog to four fifths of the screen width and hides the title row once
 * its views are bound. The view fields are package-private so the binding class can assign them,
 * and they are null before ButterKnife.bind runs.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * Confirm dialog with a title, a message and two buttons; its views are bound by the checked-in
 * TipDialog_ViewBinding. Nothing sets a title or message, so the title row is hidden; either
 * button dismisses the dialog.
 */
public class TipDialog extends Dialog {
    TextView tipTitle;
    LinearLayout llTipTitle;
    TextView tipMessage;
    LinearLayout tipTipMessage;
    TextView tipNegative;
    TextView tipPositive;
    private final Context context;

    public TipDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This is the same sizing as EditDialog: a 1080 px screen gives 864 px.
        layoutParams.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(layoutParams);

        // Must come after ButterKnife.bind, which fills llTipTitle.
        llTipTitle.setVisibility(View.GONE);
    }

    /**
     * The view argument is ignored, so any click bound here dismisses the dialog.
     */
    void onClick(View view) {
        dismiss();
    }
}
