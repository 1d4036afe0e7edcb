/*
 * Stores the texts and listeners given through chained setters and applies them once, when the
 * dialog's content is created on its first show. Each button runs its own listener, if one was
 * set, and then dismisses the dialog, so a listener need not dismiss it.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * Confirm dialog built by chained setters: title, message and the two buttons' texts and
 * listeners. A button runs its listener (if any), then dismisses the dialog.
 */
public class CallDialog extends Dialog {
    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public CallDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    /**
     * The setters only store values and onCreate reads them, so they must be called before show to
     * take effect.
     */
    public CallDialog setTipTitle(String title) {
        this.title = title;
        return this;
    }

    public CallDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CallDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CallDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is four fifths of the screen, for example 864 px on a 1080 px screen.
        layoutParams.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(layoutParams);

        // A null or empty title hides the whole title row instead of showing a blank title.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.ll_tip_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tip_title)).setText(title);
        }
        ((TextView) findViewById(R.id.tip_message)).setText(message);
        TextView tipNegative = findViewById(R.id.tip_negative);
        TextView tipPositive = findViewById(R.id.tip_positive);
        // A null button text keeps the text the layout gives that button.
        if (negativeText != null) tipNegative.setText(negativeText);
        if (positiveText != null) tipPositive.setText(positiveText);
        // The listener runs before dismiss, so it acts while the dialog is still showing.
        tipNegative.setOnClickListener(v -> {
            if (negativeListener != null) negativeListener.onClick(v);
            dismiss();
        });
        tipPositive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick(v);
            dismiss();
        });
    }
}
