/*
 * Runs the check against the lifecycle tracker. It flushes before dispatching, so the events
 * queued just before the app left the foreground are already in the store that the send reads.
 */
package com.pelneto.analytics;

/**
 * Runs a second after the app went to the background: if it is still there, the queued events are
 * stored and the stored ones sent.
 */
class BackgroundCheckTask implements Runnable {
    final ActivityLifecycleTracker tracker;
    final Analytics analytics;

    BackgroundCheckTask(ActivityLifecycleTracker tracker, Analytics analytics) {
        this.tracker = tracker;
        this.analytics = analytics;
    }

    @Override
    public void run() {
        if (!tracker.isInForeground()) {
            analytics.flush();
            analytics.dispatch();
        }
    }
}
