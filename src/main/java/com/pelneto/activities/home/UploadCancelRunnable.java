/*
 * Cancels the activity's upload task when one exists and has not finished, then clears the field.
 * It then hides the keyboard and shows an upload-cancelled toast; those two steps run even when
 * there is no task.
 */
package com.pelneto.activities.home;

import android.os.AsyncTask;

import com.pelneto.util.StringUtils;

class UploadCancelRunnable implements Runnable {
    final BaseActivity activity;

    UploadCancelRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.uploadTask != null && activity.uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            activity.uploadTask.cancel(true);
            activity.uploadTask = null;
        }
        activity.hideKeyboard();
        StringUtils.showToast(activity.getApplicationContext(), "Image upload cancelled!");
    }
}
