/* Stand-in for Banner 1.x (com.youth.banner), which no registry serves: an image loader whose
   pages are plain ImageViews; subclasses load the path (e.g. with Glide). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
