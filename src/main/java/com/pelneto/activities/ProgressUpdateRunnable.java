/*
 * Holds one progress reading and hands it to the screen when it runs.
 */
package com.pelneto.activities;

/**
 * Shows an upload or publish progress value (0..100) in the progress dialog; posted to the UI
 * thread by the upload callbacks.
 */
class ProgressUpdateRunnable implements Runnable {
    final PostAImageActivity activity;
    final float progress;

    ProgressUpdateRunnable(PostAImageActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    public void run() {
        // The cast truncates toward zero, so 99.9 shows as 99 and only a full 100 shows as 100.
        this.activity.setUploadProgress((int) this.progress);
    }
}
