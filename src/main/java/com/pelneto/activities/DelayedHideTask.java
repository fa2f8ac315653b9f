/*
 * Starts the shrink animation on NotificationActivity's text icon; AnimationEndListener then hides
 * the icon.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * Shrinks the text icon away a few seconds after the story was shown.
 */
class DelayedHideTask implements Runnable {
    final NotificationActivity activity;

    DelayedHideTask(NotificationActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The visibility check skips an icon that is already hidden, and the animating flag stops
        // a second run from restarting a shrink that is in progress.
        if (this.activity.textIcon.getVisibility() == View.VISIBLE && !this.activity.animating) {
            // The flag is set before the animation starts, so a run arriving meanwhile sees it.
            this.activity.animating = true;
            this.activity.textIcon.startAnimation(NotificationActivity.createShrinkAnimation(this.activity));
        }
    }
}
