/*
 * Subclasses add their animators to the shared animatorSet. playOn has them built for the given
 * view, applies duration to the whole set and starts it. The optional listener, set with the
 * chainable listener(), receives the set's four events unchanged.
 */
package com.dorronor.common.dialog.actionsheet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation played on a view: subclasses fill animatorSet in setAnimation; playOn starts it and
 * reports its progress to the listener.
 */
public abstract class BaseAnimatorSet {
    /**
     * In milliseconds; subclasses change it in their constructor, as ZoomOutBottomExit sets 600.
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorListener listener;

    public abstract void setAnimation(View view);

    public BaseAnimatorSet listener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        setAnimation(view);
        // Set after setAnimation, so it replaces any durations the child animators were given.
        animatorSet.setDuration(duration);
        // Without a listener no bridge is added, and the animation still plays.
        if (listener != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }
        // Starts at once, so the steps above must come first to have the set complete.
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationRepeat(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);
    }
}
