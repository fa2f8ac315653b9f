package com.pelneto.feed;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Drives the feed around a reveal animation. At the start, if the DelayedRevealRunnable is marked
 * visible, it resets the feed and scrolls to the top. At the end, it hides the new-stories
 * container (8 is View.GONE) and shows the refresh progress container 200 ms later through
 * ShowViewRunnable.
 */
class ViewAnimationListener implements Animation.AnimationListener {
    final AnimateViewRunnable owner;

    ViewAnimationListener(AnimateViewRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        DelayedRevealRunnable runnable = this.owner.reveal;
        if (runnable.visible) {
            runnable.fragment.resetFeed();
            this.owner.reveal.fragment.recyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.reveal.fragment.refreshNewStoriesContainer.setVisibility(8);
        Handler handler2 = new Handler();
        Runnable shower = new ShowViewRunnable(this);
        handler2.postDelayed(shower, 200L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
