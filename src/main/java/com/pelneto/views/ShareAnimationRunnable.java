/*
 * Looks the share icon up by id on each call. run does nothing if the icon is missing or not
 * visible, and stop clears whatever animation the icon carries.
 */
package com.pelneto.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.celebplus.R;

/**
 * Draws the eye to a card's share icon: the icon swells and shrinks back three times.
 */
public class ShareAnimationRunnable implements Runnable {
    final View card;

    public ShareAnimationRunnable(View card) {
        this.card = card;
    }

    public void run() {
        View shareIcon = card.findViewById(R.id.share_icon);
        if (shareIcon == null || shareIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        // The pivots are at half the icon's own size, so it grows from its centre.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(300L);
        pulse.setRepeatMode(Animation.REVERSE);
        // Five repeats in REVERSE mode give six 300 ms passes, three up and three down, 1.8 s in
        // all.
        pulse.setRepeatCount(5);
        shareIcon.startAnimation(pulse);
    }

    /** Stops a pulse still running on the card's share icon. */
    public void stop() {
        View shareIcon = card.findViewById(R.id.share_icon);
        if (shareIcon != null) {
            shareIcon.clearAnimation();
        }
    }
}
