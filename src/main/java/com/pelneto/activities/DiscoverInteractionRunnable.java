/*
 * Reaches DiscoverActivity through its DiscoverPageListener. If the user has left page 0 by the
 * time this runs, the screen stays open.
 */
package com.pelneto.activities;

/**
 * Closes the discover screen if its pager still stands on page 0 when the delayed check runs.
 */
class DiscoverInteractionRunnable implements Runnable {
    final DiscoverPageListener parent;

    DiscoverInteractionRunnable(DiscoverPageListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (this.parent.activity.viewPager.getCurrentItem() == 0) {
            this.parent.activity.finish();
        }
    }
}
