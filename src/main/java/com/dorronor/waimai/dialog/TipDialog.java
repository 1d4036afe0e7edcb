package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * TipDialog_ViewBinding. A button runs its listener, then dismisses the dialog.
 */
public class TipDialog extends Dialog {
    TextView tipTitle;
    LinearLayout llTipTitle;
    TextView tipMessage;
    LinearLayout tipTipMessage;
    TextView tipNegative;
    TextView tipPositive;
    private final Context context;
    private String title;
    private String message;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public TipDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public TipDialog setTipTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialog setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public TipDialog setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(layoutParams);

        if (TextUtils.isEmpty(title)) {
            llTipTitle.setVisibility(View.GONE);
        } else {
            tipTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tipMessage.setText(message);
        }
    }

    void onClick(View view) {
        if (view.getId() == R.id.tip_negative) {
            if (negativeListener != null) negativeListener.onClick(view);
        } else if (positiveListener != null) {
            positiveListener.onClick(view);
        }
        dismiss();
    }
}
