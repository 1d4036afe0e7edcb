/*
 * Shows a tip string and an image, both given as resource ids, in a centred dialog whose height is
 * derived from the screen width. setTipRes and setImageRes must be called before the first show,
 * because onCreate applies both values once. The confirm button only dismisses.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;

public class ShopTipDialog extends Dialog {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    private int tipRes;

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    private int imageRes;

    public void setTipRes(int tipRes) {
        this.tipRes = tipRes;
    }

    @BindView(R.id.bt_confirm)
    Button btConfirm;

    public ShopTipDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_tip_layout);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Converts 38 dp to pixels for this display; at density 2.0 that is 76 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, d);
        // Despite its name, this value becomes the window height: the screen width minus 38 dp on
        // each side. For example, 1080 - 2 * 76 = 928 px at density 2.0.
        int margin = d.widthPixels - padding * 2;
        // The window spans the full width, and the derived value above sets only its height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = margin;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        tvTip.setText(tipRes);
        ivImage.setImageResource(imageRes);
    }


    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        dismiss();
    }
}
