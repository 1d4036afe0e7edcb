/*
 * A non-cancelable dialog that shows a caller-supplied title, description and two button labels,
 * and reports which button was pressed through a callback. The text setters only store strings.
 * onCreate copies them into the views that ButterKnife binds, so they must be called before the
 * dialog is first shown. The close icon dismisses the dialog without a callback. The positive and
 * negative buttons each call their callback method, when one is set, and then dismiss.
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

public class PermissionNotifyDialog extends Dialog {

    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_describe)
    TextView tv_describe;

    @BindView(R.id.tv_positive)
    TextView tv_positive;

    @BindView(R.id.tv_negative)
    TextView tv_negative;

    private String mTitle;
    private String mDescribe;
    private String mPositiveText;
    private String mNegativeText;


    private PermissionNotifyCallback permissionNotifyCallback;

    /**
     * The positive button leads to goGetPermissions and the negative button to goHandSetLocation.
     */
    public interface PermissionNotifyCallback {

        void goGetPermissions();

        void goHandSetLocation();
    }

    public PermissionNotifyDialog(Context context) {
        // Defaults to the app's Dialog style as its theme.
        this(context, R.style.Dialog);
    }

    public PermissionNotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_notify);
        // Binding must come after setContentView so the annotated ids resolve against the inflated
        // layout.
        ButterKnife.bind(this);

        // The back key and outside touches do not close the dialog, so it closes only through one
        // of the three clickable views.
        setCancelable(false);

        tv_title.setText(mTitle);
        tv_describe.setText(mDescribe);
        tv_positive.setText(mPositiveText);
        tv_negative.setText(mNegativeText);
    }

    public void setTitleText(String title) {
        this.mTitle = title;
    }

    public void setDescribeText(String describe) {
        this.mDescribe = describe;
    }

    public void setPositiveText(String positiveText) {
        this.mPositiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.mNegativeText = negativeText;
    }

    public void setPermissionNotifyCallback(PermissionNotifyCallback permissionNotifyCallback) {
        this.permissionNotifyCallback = permissionNotifyCallback;
    }

    @OnClick({R.id.iv_close, R.id.tv_positive, R.id.tv_negative})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                dismiss();
            }
            break;

            case R.id.tv_positive: {
                // The callback is optional; without one, both buttons simply dismiss the dialog.
                if (permissionNotifyCallback != null) {
                    permissionNotifyCallback.goGetPermissions();
                }
                dismiss();
            }
            break;

            case R.id.tv_negative: {
                if (permissionNotifyCallback != null) {
                    permissionNotifyCallback.goHandSetLocation();
                }
                dismiss();
            }
            break;
        }
    }
}
