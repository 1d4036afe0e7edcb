/*
 * Shows a confirm-style dialog with an optional title, a message and two buttons, sized to four
 * fifths of the screen width. Callers chain the setters to store text and click listeners in
 * fields, then show the dialog. onCreate copies those fields into the views bound by ButterKnife,
 * so values set after the first show do not reach the views. Either button runs its listener, if
 * one is set, and then dismisses the dialog.
 */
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

public class TipDialog2 extends Dialog {
    @BindView(R.id.tip_title)
    TextView tipTitle;
    @BindView(R.id.ll_tip_title)
    LinearLayout llTipTitle;
    @BindView(R.id.tip_message)
    TextView tipMessage;
    @BindView(R.id.ll_tip_message)
    LinearLayout tipTipMessage;
    @BindView(R.id.tip_negative)
    TextView tipNegative;
    @BindView(R.id.tip_positive)
    TextView tipPositive;
    /**
     * Used to resolve string resource ids in the int overloads and to measure the screen in
     * onCreate.
     */
    private final Context context;

    /**
     * Held until onCreate. An empty title hides the whole title row, while an empty message or
     * button text leaves the layout's own text in place.
     */
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;

    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public TipDialog2 setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public TipDialog2 setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public TipDialog2(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public TipDialog2 setTipTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Resolves the resource through the context and hands it to the String overload; an unknown id
     * makes getString throw.
     */
    public TipDialog2 setTipTitle(int title) {
        setTipTitle(context.getString(title));
        return this;
    }

    public TipDialog2 setMessage(int message){
        setMessage(context.getString(message));
        return this;
    }

    public TipDialog2 setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * An empty or null label falls back to a default resource. setButtonText("", "OK") keeps "OK"
     * for the positive button and loads R.string.取消 for the negative one. If this is never called,
     * both labels stay null and the layout's text is shown.
     */
    public TipDialog2 setButtonText(String negative, String position) {
        this.negativeText = negative;
        this.positiveText = position;
        if (TextUtils.isEmpty(negativeText))
            this.negativeText = context.getString(R.string.取消);
        if (TextUtils.isEmpty(position))
            this.positiveText = context.getString(R.string.mall_确定);
        return this;
    }

    public TipDialog2 setButtonText(int negative, int position) {
        setButtonText(context.getString(negative), context.getString(position));
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip2_layout);
        // Binding must follow setContentView, because the views are looked up in the window's
        // content.
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Multiplying before dividing keeps integer division from losing more than the remainder:
        // a width of 1080 gives 4320 / 5 = 864.
        layoutParams.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(layoutParams);

        // The title's container is toggled rather than the text view, so an empty title also
        // removes the row's space.
        if (TextUtils.isEmpty(title)) {
            llTipTitle.setVisibility(View.GONE);
        } else {
            llTipTitle.setVisibility(View.VISIBLE);
            tipTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message))
            tipMessage.setText(message);
        if (!TextUtils.isEmpty(negativeText))
            tipNegative.setText(negativeText);
        if (!TextUtils.isEmpty(positiveText))
            tipPositive.setText(positiveText);
    }

    @OnClick({R.id.tip_negative, R.id.tip_positive})
    public void onClick(View view) {
        // The listener runs before dismiss, so it sees the dialog still showing. The dialog closes
        // whether or not a listener is set.
        switch (view.getId()) {
            case R.id.tip_negative:
                if (null != negativeListener)
                    negativeListener.onClick(view);
                dismiss();
                break;
            case R.id.tip_positive:
                if (null != positiveListener)
                    positiveListener.onClick(view);
                dismiss();
        }
    }
}
