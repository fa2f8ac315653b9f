/*
 * The upload is cancelled first; the progress dialog is closed only after the cancel call returns.
 */
package com.pelneto.activities;

/**
 * Cancels the running image upload and closes its progress dialog.
 */
class PostImageCancelRunnable implements Runnable {
    final PostAImageActivity activity;

    PostImageCancelRunnable(PostAImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.cancelImageUpload();
        this.activity.dismissProgressDialog();
    }
}
