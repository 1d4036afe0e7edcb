/*
 * Sizes an ImageView to the full screen width once Glide delivers a bitmap, setting its height
 * from the bitmap's aspect ratio so the image is not distorted. The adapter is passed to Glide as
 * the load target and does all its work in the ready callback.
 */
package com.dorronor.waimai.home.fragment;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

@Deprecated
public class HomeFragment extends Fragment {

    /**
     * Scales the target ImageView to the screen width, keeping the bitmap's aspect ratio.
     */
    public static class IvScaleAdapter extends SimpleTarget<Bitmap> {
        private ImageView mTarget;

        public IvScaleAdapter(ImageView mTarget) {
            this.mTarget = mTarget;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Width over height as a float, e.g. a 800x400 bitmap gives 2.0; on a 1080-pixel-wide
            // screen the height below becomes 1080 / 2.0 = 540.
            float radio = resource.getWidth() * 1f / resource.getHeight();
            int screenWidth = mTarget.getContext().getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / radio);
            // Asks for a fresh layout pass so the changed LayoutParams take effect before the
            // bitmap is shown.
            mTarget.requestLayout();
            mTarget.setImageBitmap(resource);
        }
    }

}
