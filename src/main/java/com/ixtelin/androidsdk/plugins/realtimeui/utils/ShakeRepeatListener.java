/*
 * Restarts the shake AnimatorSet each time it ends while the shared counter is nonzero,
 * decrementing it and posting a ShakeRestartTask after delay milliseconds; with a starting count
 * of 2 the set plays three times in all.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;

final class ShakeRepeatListener extends AnimatorListenerAdapter {
    final int[] remainingRepeats;
    final AnimatorSet animatorSet;
    final int delay;

    ShakeRepeatListener(int[] remainingRepeats, AnimatorSet animatorSet, int delay) {
        this.remainingRepeats = remainingRepeats;
        this.animatorSet = animatorSet;
        this.delay = delay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (remainingRepeats[0] != 0) {
            remainingRepeats[0] -= 1;

            // Delay the next animation
            Handler handler = new Handler();
            handler.postDelayed(new ShakeRestartTask(this), delay);
        }
    }
}
