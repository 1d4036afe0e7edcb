/*
 * Loads banner images with Glide, caching the transformed result on disk and applying
 * GlideRoundTransform; GIFs animate only when this is enabled in the constructor.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.utils.GlideRoundTransform;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    RequestOptions options;
    /**
     * Defaults to false, so the no-argument constructor loads still bitmaps.
     */
    boolean isSupportGif = false;

    public GlideImageLoader() {
    }

    public GlideImageLoader(boolean isSupportGif) {
        this.isSupportGif = isSupportGif;
    }

    @Override
    public void displayImage(final Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestManager with = Glide.with(context);
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new GlideRoundTransform(context, 5));
        // asBitmap decodes a single still image, so an animated GIF shows only its first frame;
        // the default load keeps the animation.
        if (isSupportGif) {
            with.load(path).apply(options).into(imageView);
        } else {
            with.asBitmap().load(path).apply(options).into(imageView);
        }
    }

}
