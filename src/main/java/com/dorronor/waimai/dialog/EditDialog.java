/*
 * Builds a centred edit dialog whose width is four fifths of the screen. The chained setters only
 * store values, and onCreate reads them once when the dialog is first shown, so the setters must
 * be called before show. The positive button reads the field's text at tap time, so the listener
 * gets whatever the user typed, not the original message.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * Dialog with a title and a text field prefilled with the message. The positive button hands the
 * edited text to the listener; both buttons dismiss the dialog.
 */
public class EditDialog extends Dialog {
    private final Context context;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private OnPositiveListener positiveListener;

    public EditDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    /**
     * Takes a string resource id and resolves it at once through the constructor's context.
     */
    public EditDialog setTipTitle(int title) {
        this.title = context.getString(title);
        return this;
    }

    public EditDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Both ids are resolved now; a button whose text was never set keeps the text from the layout,
     * because onCreate skips null values.
     */
    public EditDialog setButtonText(int negative, int positive) {
        this.negativeText = context.getString(negative);
        this.positiveText = context.getString(positive);
        return this;
    }

    public EditDialog setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_layout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 1080 px wide screen gives an 864 px dialog; the multiplication comes
        // before the integer division, so less is lost to rounding.
        layoutParams.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(layoutParams);

        ((TextView) findViewById(R.id.tip_title)).setText(title);
        EditText etContent = findViewById(R.id.et_content);
        etContent.setText(message);
        TextView tipNegative = findViewById(R.id.tip_negative);
        TextView tipPositive = findViewById(R.id.tip_positive);
        if (negativeText != null) tipNegative.setText(negativeText);
        if (positiveText != null) tipPositive.setText(positiveText);
        tipNegative.setOnClickListener(v -> dismiss());
        tipPositive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onPositive(etContent.getText().toString());
            dismiss();
        });
    }

    public interface OnPositiveListener {
        void onPositive(String text);
    }
}
