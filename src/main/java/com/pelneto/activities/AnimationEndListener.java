/*
 * Listens to the shrink animation of NotificationActivity's text icon; only the end callback does
 * anything.
 */
package com.pelneto.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the text icon has shrunk away, takes it off the screen.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final NotificationActivity activity;

    AnimationEndListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The field is read when the animation ends, so the icon hidden is whichever view textIcon
        // holds at that moment.
        this.activity.textIcon.clearAnimation();
        this.activity.textIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
