/*
 * Runs at most once per instance. The first call aligns a repeating background job to the six-hour
 * boundaries of the server clock, and later calls do nothing.
 */
package com.ixtelin.androidsdk.core.datahandler;

import com.ixtelin.androidsdk.core.SDKController;

/**
 * Keeps the SDK's config in step with the server while the app runs: from the server time seen at
 * start, it asks for the config again every six hours of the server's clock (fetchConfig only
 * downloads when the config changed and a session is active).
 */
public class ServerSyncScheduler {

    static final long SYNC_INTERVAL = 6 * 60 * 60 * 1000L;

    private boolean scheduled;

    public void schedule(long serverMillis) {
        if (scheduled) {
            return;
        }
        scheduled = true;
        // Example: a server time 2 h past a boundary gives a first run in 4 h; a zero or negative
        // time waits a full 6 h.
        long sinceLastSync = serverMillis > 0 ? serverMillis % SYNC_INTERVAL : 0;
        final SDKController controller = SDKController.getInstance();
        controller.dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                controller.fetchConfig(controller.getContext());
                // The runnable reschedules itself after each fetch, so runs keep coming every six
                // hours.
                controller.dispatchToBackgroundThread(this, SYNC_INTERVAL, false);
            }
        }, SYNC_INTERVAL - sinceLastSync, false);
    }
}
