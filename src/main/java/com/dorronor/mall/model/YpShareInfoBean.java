/*
 * Holds what a shop's share card draws: share text, banner, shop details, the sharer's face and
 * nickname, and a QR code image as text. getQrBitmap turns that text into a new Bitmap on the
 * calling thread every time it is called.
 */
package com.dorronor.mall.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.List;

/** The share card of a shop (mall/shop/share). */
public class YpShareInfoBean {
    public ShareInfoBean share_info;
    public String banner;
    public String shop_logo;
    public String shop_title;
    public String shop_yy_time;
    public String shop_addr;
    public List<String> shop_tags;
    /** The QR code image, base64 (optionally as a "data:image/...;base64," URL). */
    public String qrcode;
    public UserinfoBean userinfo;

    public Bitmap getQrBitmap() {
        // Keeps what follows the first comma, so "data:image/png;base64,XYZ" yields "XYZ"; with no
        // comma indexOf gives -1, plus 1 makes 0, and the whole string is decoded. A null qrcode
        // throws here.
        byte[] bytes = Base64.decode(qrcode.substring(qrcode.indexOf(',') + 1), Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image it can decode, so callers
        // must handle a null result.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static class UserinfoBean {
        public String face;
        public String nickname;
    }
}
