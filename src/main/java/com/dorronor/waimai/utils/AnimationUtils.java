/*
 * Slides a view vertically over 1000 ms at constant speed, either up from its place or back down
 * into it.
 */
package com.dorronor.waimai.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public static void runAnim(View views, float loc, Animator.AnimatorListener listener) {
        // Moves from 0 to -loc, so loc 100 lifts the view 100 pixels; runAnimBottom runs the same
        // path in reverse, from -100 back to 0.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(views, "translationY", 0f, -loc);
        translationY.setDuration(1000);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.start();

        // The listener is attached after start(), so it gets the callbacks that fire later, such
        // as the end.
        if (listener != null)
            translationY.addListener(listener);
    }

    public static void runAnimBottom(View views, float loc, Animator.AnimatorListener listener) {

        ObjectAnimator translationY = ObjectAnimator.ofFloat(views, "translationY", -loc, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        translationY.setDuration(1000);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.start();

        if (listener != null)
            translationY.addListener(listener);
    }
}
