/*
 * Builds one animator per call, sets its 300 ms duration and the given listener, and starts it at
 * once. The listener decides what happens to the view's visibility at the start or end.
 */
package com.pelneto.reordering;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Shows or hides the search layout with an animation: a circular reveal from the top right corner
 * when asked for, a fade otherwise. The listener hears the animation's start and end.
 */
final class AnimationUtil {
    static final long DURATION = 300L;

    private AnimationUtil() {
    }

    static void animate(View view, AnimatorListenerAdapter listener, boolean reveal, boolean show) {
        Animator animator;
        // A circular reveal needs a view attached to a window, so a detached view falls back to
        // the fade even when a reveal is asked for.
        if (reveal && view.isAttachedToWindow()) {
            // The diagonal covers the whole view from a corner: a 300 by 400 view gives a radius
            // of 500.
            float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
            // The centre is (width, 0), the top right corner. Showing grows the circle from 0 to
            // the radius; hiding shrinks it back to 0.
            animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth(), 0,
                    show ? 0 : radius, show ? radius : 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, View.ALPHA, show ? 0f : 1f, show ? 1f : 0f);
        }
        animator.setDuration(DURATION);
        animator.addListener(listener);
        animator.start();
    }
}
