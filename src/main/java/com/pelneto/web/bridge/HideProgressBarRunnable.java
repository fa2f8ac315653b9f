/*
 * Sets the bridge's progress bar to 100 and then changes its visibility. It does nothing when the
 * bridge has no progress bar at the moment run executes.
 */
package com.pelneto.web.bridge;

import android.widget.ProgressBar;

class HideProgressBarRunnable implements Runnable {

    final JsWebBridge bridge;

    HideProgressBarRunnable(JsWebBridge jsWebBridge) {
        this.bridge = jsWebBridge;
    }

    @Override
    public void run() {
        ProgressBar progressBar = this.bridge.mProgressbar;
        if (progressBar != null) {
            progressBar.setProgress(100);
            this.bridge.mProgressbar.setVisibility(8);
        }
    }
}
