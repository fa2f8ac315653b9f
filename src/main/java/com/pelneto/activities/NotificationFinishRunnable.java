/*
 * Finishes the notification activity when run, but only if its pager is still on the first page at
 * that moment.
 */
package com.pelneto.activities;

class NotificationFinishRunnable implements Runnable {
    final NotificationPagerListener parent;
    NotificationFinishRunnable(NotificationPagerListener listener) {
        this.parent = listener;
    }

    public void run() {
        if (this.parent.pager.getCurrentItem() == 0) {
            this.parent.activity.finish();
        }
    }
}
