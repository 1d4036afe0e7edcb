/*
 * A confirm dialog with a message and two buttons, sized to 4/5 of the screen width. The message
 * and the button color hook are read only in onCreate, so they must be set before the dialog is
 * first shown. A tap on either button calls the matching callback and then dismisses the dialog.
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

public class ExitTipDialog extends Dialog {


    @BindView(R.id.tip_message)
    TextView tipMessage;
    @BindView(R.id.ll_tip_message)
    LinearLayout tipTipMessage;
    @BindView(R.id.tip_negative)
    TextView tipNegative;
    @BindView(R.id.tip_positive)
    TextView tipPositive;
    private final Context context;
    private setTipDialogCilck cilck;
    private String message, title;
    private TipPositiveAndtipNegativecolor settextcolor;

    /**
     * Uses the R.style.Dialog theme. The callback may be null, in which case the buttons only
     * dismiss the dialog.
     */
    public ExitTipDialog(Context context, setTipDialogCilck cilck) {
        super(context, R.style.Dialog);
        this.context = context;
        this.cilck = cilck;
    }

    /**
     * The hook receives the positive and negative button views once they are bound in onCreate, so
     * the caller can restyle them.
     */
    public void setSettextcolor(TipPositiveAndtipNegativecolor settextcolor) {
        this.settextcolor = settextcolor;
    }

    public void setTipTitle(String title) {
        this.title = title;

    }

    /**
     * An empty or null message leaves tipMessage with whatever text the layout gives it.
     */
    public void setMessage(String s) {
        this.message = s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exittip_layout);
        ButterKnife.bind(this);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenw = Utils.getScreenW(context);
        //调整dialog背景大小
        lp.width = screenw * 4 / 5;
        window.setAttributes(lp);

        if (!TextUtils.isEmpty(message)) {
            tipMessage.setText(message);
        }
        if (settextcolor != null) {
            settextcolor.settingAllcolor(tipPositive, tipNegative);
        }
    }

    /**
     * Callback for the two buttons. Each method is called before the dialog dismisses itself.
     */
    public interface setTipDialogCilck {


        void setPositiveListener();

        void setNegativeListener();
    }

    @OnClick({R.id.tip_negative, R.id.tip_positive})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tip_negative:
                // When Utils.isFastDoubleClick reports a rapid repeat, the tap is ignored entirely
                // and the dialog stays open.
                if (!Utils.isFastDoubleClick()) {
                    if (cilck != null) {
                        cilck.setNegativeListener();
                    }
                    dismiss();
                }

                break;
            case R.id.tip_positive:
                if (!Utils.isFastDoubleClick()) {
                    if (cilck != null) {
                        cilck.setPositiveListener();
                    }
                    dismiss();
                }
                break;
            default:
                break;

        }
    }

    public interface TipPositiveAndtipNegativecolor {
        void settingAllcolor(TextView tipPositive, TextView tipNegative);
    }
}
