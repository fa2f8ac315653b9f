/*
 * Wraps ValueAnimator setup in a fluent builder. Callers chain the setters, and build() then
 * returns an animator that counts from 0 to 1 and passes each animated value to one
 * AnimationUpdateListener. Unset fields keep Java defaults, so a bare builder gives a zero-delay,
 * zero-duration animator that runs once.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.animation.ValueAnimator;
import android.animation.TimeInterpolator;

/**
 * Builds a ValueAnimator running from 0 to 1 and hands each fraction to a listener.
 */
class AnimationBuilder {
    private long delay, duration;
    private int repeatCount;
    private TimeInterpolator interpolator;
    private AnimationUpdateListener updateListener;

    interface AnimationUpdateListener {
        void onAnimationUpdate(float t);
    }

    AnimationBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    AnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * -1 repeats forever.
     */
    AnimationBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    AnimationBuilder setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    AnimationBuilder setUpdateListener(AnimationUpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    /**
     * The animator comes back unstarted, so the caller must call start(). With no interpolator,
     * ValueAnimator's default easing stays in place.
     */
    ValueAnimator build() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (updateListener != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value is a Float because the animator was made with ofFloat. With an
                    // interpolator set, t is the eased value rather than the raw time fraction.
                    updateListener.onAnimationUpdate((Float) animation.getAnimatedValue());
                }
            });
        }
        return animator;
    }
}
