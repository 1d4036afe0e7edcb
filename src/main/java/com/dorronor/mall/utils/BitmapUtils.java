/*
 * Loads an image through Glide and installs it as a view's background rather than as image
 * content. The request is tied to the view's lifecycle through Glide.with(view), and the decoded
 * bitmap is wrapped in a BitmapDrawable built with the view's resources so it carries the screen's
 * density.
 */
package com.dorronor.mall.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapUtils {

    /** Loads the image at url and sets it as the view's background. */
    public static void setBitmapDrawable(final View view, String url) {
        // A failed load reaches no override here, so the view keeps whatever background it had.
        Glide.with(view).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
