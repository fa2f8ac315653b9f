/*
 * Plays the second half of the refresh-indicator reveal. DelayedRevealRunnable posts it after the
 * fragment's refreshDelay, and it runs an ExpandCollapseAnimation on the fragment's
 * refreshIndicatorLayout. A ViewAnimationListener holding this runnable is attached to that
 * animation.
 */
package com.pelneto.feed;

import android.view.animation.Animation;

import com.pelneto.activities.ui.ExpandCollapseAnimation;

class AnimateViewRunnable implements Runnable {
    final DelayedRevealRunnable reveal;

    AnimateViewRunnable(DelayedRevealRunnable delayedisabler) {
        reveal = delayedisabler;
    }

    @Override
    public void run() {
        Animation viewEntranceAnimation = new ExpandCollapseAnimation(reveal.fragment.refreshIndicatorLayout, 300, 1, reveal.fragment.hostActivity);
        viewEntranceAnimation.setAnimationListener(new ViewAnimationListener(this));
        reveal.fragment.refreshIndicatorLayout.startAnimation(viewEntranceAnimation);
    }
}
