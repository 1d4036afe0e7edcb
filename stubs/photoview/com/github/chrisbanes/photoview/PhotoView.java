/* Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves: an
   ImageView showing the whole picture (fit centre) that can be pinched to zoom up to 3x and,
   while zoomed, dragged around; zooming back to 1x puts it back in place. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // The whole view is scaled about its centre; the library zooms the image matrix
                // around the pinch focus and also zooms on double tap.
                setScaleX(scale);
                setScaleY(scale);
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector measures finger spans in the parent's coordinates, which the zoom does
        // not change.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(getMatrix());
        scaleDetector.onTouchEvent(inParent);
        inParent.recycle();
        // Raw coordinates: the view's own ones move with its translation and scale.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1 && !Float.isNaN(lastX)) {
                    float maxX = getWidth() * (scale - 1f) / 2f;
                    float maxY = getHeight() * (scale - 1f) / 2f;
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + x - lastX)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + y - lastY)));
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left takes over from its next move.
                lastX = Float.NaN;
                break;
        }
        // Keep the parent (a ViewPager) from paging while zoomed or pinching.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        super.onTouchEvent(event);
        return true;
    }
}
