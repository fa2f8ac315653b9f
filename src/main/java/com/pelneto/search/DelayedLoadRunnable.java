/*
 * Records a view of the interests fragment and, when the fragment is flagged for reload, starts a
 * fresh CachedFeedTask; does nothing when showProgress is false.
 */
package com.pelneto.search;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

class DelayedLoadRunnable implements Runnable {
    final MyInterestsFragment host;
    final boolean showProgress;

    DelayedLoadRunnable(MyInterestsFragment host, boolean showProgress) {
        this.host = host;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        if (!showProgress)
            return;

        host.trackView();

        if (host.adapter != null && host.needsReload) {
            // The flag is cleared before the task starts so a later run does not load again, and
            // loadState is reset for the new load.
            host.needsReload = false;
            host.loadState = null;
            new CachedFeedTask(host, 1).executeOnExecutor(HttpClient.executor);
        }
    }
}
