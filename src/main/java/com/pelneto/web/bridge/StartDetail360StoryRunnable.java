/*
 * Starts the intent given at construction from the bridge's activity, looked up when run executes;
 * the caller builds the intent.
 */
package com.pelneto.web.bridge;

import android.content.Intent;

class StartDetail360StoryRunnable implements Runnable {
    final JsWebBridge bridge;
    final Intent detailStoryIntent;

    StartDetail360StoryRunnable(JsWebBridge jsWebBridge, Intent intent) {
        this.bridge = jsWebBridge;
        this.detailStoryIntent = intent;
    }

    @Override
    public void run() {
        this.bridge.mActivity.startActivity(this.detailStoryIntent);
    }
}
