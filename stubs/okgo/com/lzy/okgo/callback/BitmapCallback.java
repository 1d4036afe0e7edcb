/* Stand-in for OkGo's BitmapCallback (com.lzy.okgo.callback), which no registry serves: decodes
 * the response body with BitmapFactory; subclasses implement onSuccess. */
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapCallback implements Callback<Bitmap> {

    public BitmapCallback() {
    }

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        if (response.body() == null) throw new IOException("empty body");
        try (InputStream in = response.body().byteStream()) {
            // The body is decoded at full size; the library's BitmapCallback scales it down to a
            // maximum width and height.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("body is not an image");
            return bitmap;
        }
    }

    @Override
    public void onError(Response<Bitmap> response) {
        OkLogger.printStackTrace(response.getException());
    }
}
