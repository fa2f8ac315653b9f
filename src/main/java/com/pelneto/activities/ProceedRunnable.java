/*
 * Closes the posting screen when run and does nothing else, so the published story is left as it
 * is.
 */
package com.pelneto.activities;

/**
 * Accepts the detected story language: the story stays published as it is and the screen
 * closes.
 */
class ProceedRunnable implements Runnable {
    final PostAImageActivity activity;

    ProceedRunnable(PostAImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
