/*
 * Parsed share data for a started bargain; getQrBitmap turns the base64 qrcode into an image.
 */
package com.dorronor.mall.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** The share card of a bargain the user started. */
public class CutShareInfo {
    public ShareInfoBean share_info;
    public String photo;
    public String title;
    public String price;
    /** The QR code image, base64 (optionally as a "data:image/...;base64," URL). */
    public String qrcode;
    public UserinfoBean userinfo;

    public Bitmap getQrBitmap() {
        // With no comma, indexOf gives -1, so +1 makes substring start at 0 and decode the whole
        // string; with a data URL, it skips the prefix.
        byte[] bytes = Base64.decode(qrcode.substring(qrcode.indexOf(',') + 1), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image format it knows.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static class UserinfoBean {
        public String face;
        public String nickname;
        public String cut_price;
    }
}
