/*
 * A dialog whose only content is an image view holding a generated QR code.
 */
package com.dorronor.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.dorronor.waimai.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Shows the QR code of a url (the shop's WeChat link); tapping the code closes it.
 */
public class QRCodeDialog extends Dialog {
    private final ImageView ivQRCode;

    public QRCodeDialog(Context context) {
        super(context, R.style.Dialog);
        ivQRCode = new ImageView(context);
        ivQRCode.setOnClickListener(v -> dismiss());
        setContentView(ivQRCode);
    }

    public void setQRCodeUrl(String url) {
        // Encodes url into a new 400 by 400 pixel bitmap on each call, replacing any earlier
        // image.
        ivQRCode.setImageBitmap(CodeUtils.createImage(url, 400, 400, null));
    }
}
