/* Stand-in for ImageWatcher (com.github.ielse.imagewatcher), which no registry serves: puts one
   ImageWatcher overlay over the activity's content view and shows images in it. */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Opens on the image whose key in {@code imageGroupList} is that of the tapped view. */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        // The tapped view only picks the start index here; the library also opens with an
        // animation from that view's position.
        int index = imageGroupList == null ? -1 : imageGroupList.indexOfValue(i);
        show(urlList, index < 0 ? 0 : imageGroupList.keyAt(index));
    }

    public void show(List<Uri> urlList, int initPos) {
        if (watcher == null) watcher = new ImageWatcher(activity);
        if (watcher.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(watcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        watcher.show(urlList, initPos, loader);
    }
}
