/*
 * Each animator gets three evenly spaced values over 600 ms, so all four reach their middle value
 * at 300 ms while playing together.
 */
package com.dorronor.common.dialog.actionsheet;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Exit animation: the view shrinks and fades while it drops out through the bottom.
 */
public class ZoomOutBottomExit extends BaseAnimatorSet {

    public ZoomOutBottomExit() {
        duration = 600;
    }

    @Override
    public void setAnimation(View view) {
        // Uses the measured height, so the view must already be laid out; with a height of 0 it
        // ends back at its starting position.
        int height = view.getMeasuredHeight();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 1, 0),
                ObjectAnimator.ofFloat(view, "scaleX", 1, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(view, "translationY", 0, -60, height));
    }
}
