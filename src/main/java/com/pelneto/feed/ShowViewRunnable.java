package com.pelneto.feed;

/**
 * Shows the fragment's refresh progress container, reached through the animation listener's
 * runnable chain; 0 is View.VISIBLE.
 */
class ShowViewRunnable implements Runnable {
    final ViewAnimationListener owner;

    ShowViewRunnable(ViewAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.reveal.fragment.refreshProgressContainer.setVisibility(0);
    }
}
