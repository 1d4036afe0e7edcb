/* Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry serves: holds
 * the image to share (a bitmap, a url or a resource id). */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private Bitmap bitmap;
    private String url;
    private int resId;

    /**
     * The context is ignored here; Umeng's UMImage uses it to load images.
     */
    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
