/*
 * Runs on the result of a publish and decides what the screen does next from the result's message,
 * its failed flag and its link info.
 */
package com.pelneto.activities;

import android.text.TextUtils;

import com.pelneto.account.PublishResult;
import com.pelneto.util.StringUtils;

/**
 * Shows a publish result: the progress closes and any message is shown; a published story with
 * link info goes on to the language check, one without closes the screen.
 */
class PublishResultRunnable implements Runnable {
    final PostAImageActivity activity;
    final PublishResult result;

    PublishResultRunnable(PostAImageActivity activity, PublishResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void run() {
        // The progress dialog closes on every result, failed or not, before anything else happens.
        activity.dismissProgressDialog();
        if (!TextUtils.isEmpty(result.message)) {
            StringUtils.showToast(activity.getApplicationContext(), result.message);
        }
        // A failure still shows its message above but keeps the screen open: neither the language
        // check nor finish runs.
        if (result.failed) {
            return;
        }
        if (result.linkInfo != null) {
            activity.handleUploadResponse(result.linkInfo);
        } else {
            activity.finish();
        }
    }
}
