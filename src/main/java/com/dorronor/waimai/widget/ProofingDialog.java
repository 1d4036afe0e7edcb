/*
 * A dialog showing one image and one message, both passed as resource ids before it is shown; the
 * close icon is its only control and dismisses it. The setters just store the ids. onCreate
 * applies them once, after ButterKnife binds the views, so later calls do not change a dialog that
 * has already been created.
 */
package com.dorronor.waimai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;

public class ProofingDialog extends Dialog {
    @BindView(R.id.iv_pic_style)
    ImageView ivStylePicture;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    private int mPicture;
    private int mMessage;

    public ProofingDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public ProofingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_proofing);
        ButterKnife.bind(this);

        ivStylePicture.setImageResource(mPicture);
        // mMessage is passed to setText(int) as a string resource id, so setTextMessage must be
        // called before showing; its default 0 is not a string resource.
        tvMessage.setText(mMessage);
    }

    public void setStylePicture(int resId) {
        this.mPicture = resId;
    }

    public void setTextMessage(int text) {
        this.mMessage = text;
    }

    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close: {
                dismiss();
            }
            break;
        }
    }
}
