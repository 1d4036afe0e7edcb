/* Stand-in for Banner 1.x (com.youth.banner), which no registry serves: a FrameLayout holding a
   ViewPager with one page per image, each made and filled by the given ImageLoader; start() shows
   them, turns pages every delay time when auto play is on (wrapping to the first), and taps
   report the page's position to the OnBannerListener. */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws no indicator or title and never pauses turning when touched. The library's
 * Banner shows circle dots by default and stops auto play while a finger is down.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1 && autoPlay) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page this stub jumps straight back to page 0; the library's Banner
                // adds padding pages so the loop keeps scrolling forward.
                viewPager.setCurrentItem(next < count ? next : 0, next < count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from the images and shows the first one. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        pages.clear();
        if (imageLoader != null) {
            for (int i = 0; i < images.size(); i++) {
                View page = imageLoader.createImageView(getContext());
                final int position = i;
                page.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                imageLoader.displayImage(getContext(), images.get(i), page);
                pages.add(page);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        started = true;
        restartTurning();
        return this;
    }

    private void restartTurning() {
        handler.removeCallbacks(turnPage);
        if (started && autoPlay && pages.size() > 1) handler.postDelayed(turnPage, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
