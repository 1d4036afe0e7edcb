/*
 * setMessage and setSettextcolor only store values, which onCreate applies on the first show, so
 * both must be called before show(). onCreate also sizes the window and hides the title row. Both
 * buttons share one click handler that calls the matching callback and then dismisses.
 */
package com.dorronor.common.dialog;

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

/**
 * Two-button confirm dialog with a message and no title. A button runs its callback, then
 * dismisses the dialog.
 */
public class TipDialog extends Dialog {
    @BindView(R.id.ll_tip_title)
    LinearLayout llTipTitle;
    @BindView(R.id.tip_message)
    TextView tipMessage;
    @BindView(R.id.tip_negative)
    TextView tipNegative;
    @BindView(R.id.tip_positive)
    TextView tipPositive;
    private final Context context;
    /**
     * May be null, in which case both buttons only dismiss.
     */
    private final setTipDialogCilck cilck;
    private String message;
    private TipPositiveAndtipNegativecolor settextcolor;

    public TipDialog(Context context, setTipDialogCilck cilck) {
        super(context, R.style.Dialog);
        this.context = context;
        this.cilck = cilck;
    }

    public void setSettextcolor(TipPositiveAndtipNegativecolor settextcolor) {
        this.settextcolor = settextcolor;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Four fifths of the screen width in integer math, e.g. a width of 1080 gives 864.
        lp.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(lp);

        // Hidden on each creation; no member makes it visible again.
        llTipTitle.setVisibility(View.GONE);
        // An empty or null message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tipMessage.setText(message);
        }
        if (settextcolor != null) {
            // Runs after binding, so the hook gets the real button views and its colors replace
            // the layout's.
            settextcolor.settingAllcolor(tipPositive, tipNegative);
        }
    }

    /**
     * The callback runs first and the dismiss second, so the callback runs while the dialog is
     * still showing.
     */
    @OnClick({R.id.tip_negative, R.id.tip_positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_negative:
                if (cilck != null) {
                    cilck.setNegativeListener();
                }
                dismiss();
                break;
            case R.id.tip_positive:
                if (cilck != null) {
                    cilck.setPositiveListener();
                }
                dismiss();
                break;
        }
    }

    /**
     * setPositiveListener is called by tip_positive and setNegativeListener by tip_negative.
     */
    public interface setTipDialogCilck {
        void setPositiveListener();

        void setNegativeListener();
    }

    /**
     * Hook to style both buttons, called once from onCreate.
     */
    public interface TipPositiveAndtipNegativecolor {
        void settingAllcolor(TextView tipPositive, TextView tipNegative);
    }
}
