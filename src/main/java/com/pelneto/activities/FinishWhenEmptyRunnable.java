/*
 * Reads the pager and activity through its PagerScrollListener parent only when it runs, so a page
 * change during the delay keeps the screen open.
 */
package com.pelneto.activities;

/**
 * Closes the screen if the pager still stands on page 0 when the delayed check runs.
 */
class FinishWhenEmptyRunnable implements Runnable {
    final PagerScrollListener parent;

    FinishWhenEmptyRunnable(PagerScrollListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (this.parent.pager.getCurrentItem() == 0) {
            this.parent.activity.finish();
        }
    }
}
