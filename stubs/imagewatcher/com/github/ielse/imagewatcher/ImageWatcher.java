/* Stand-in for ImageWatcher (com.github.ielse.imagewatcher), which no registry serves: a black
   full-screen overlay that pages through images with a ViewPager, each loaded through the app's
   Loader, shows "n/m" at the top, and takes itself away when an image is tapped. */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Loads one image (e.g. with Glide) and reports through the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ViewPager pager;
    private final TextView indexText;
    private List<Uri> uris = new ArrayList<>();
    private Loader loader;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true); // taps on the overlay do not reach the screen below
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indexText = new TextView(context);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        addView(indexText, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /** Shows {@code urlList} from {@code initPos}, loading through {@code loader}. */
    void show(List<Uri> urlList, int initPos, Loader loader) {
        this.loader = loader;
        uris = urlList == null ? new ArrayList<>() : new ArrayList<>(urlList);
        pager.setAdapter(new ImagesAdapter());
        int position = Math.max(0, Math.min(initPos, uris.size() - 1));
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexText.setVisibility(uris.size() > 1 ? VISIBLE : GONE);
        indexText.setText((position + 1) + "/" + uris.size());
    }

    private void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Any tap removes the overlay at once, and images cannot be zoomed here; the library's
            // ImageWatcher supports pinch zoom and animates the image back before closing.
            image.setOnClickListener(v -> dismiss());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (loader != null) {
                loader.load(container.getContext(), uris.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        image.setImageDrawable(errorDrawable);
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
