/*
 * Runnable that applies an image upload result to the story editor. On success it inserts a media
 * tag with the returned URL, width and height. In every case it then hides the editor's progress
 * bar and dialog, toasts any non-empty message, and shows the submit button again.
 */
package com.pelneto.activities;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.pelneto.account.ImageUploadResult;
import com.pelneto.util.StringUtils;

class EditStoryUpdater implements Runnable {
    final EditStoryActivity activity;
    final ImageUploadResult data;

    EditStoryUpdater(EditStoryActivity activity, ImageUploadResult data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        if (!data.failed) {
            activity.editFragment.insertMediaTag(data.url, data.width, data.height);
        }
        activity.editFragment.setProgressVisibility(ProgressBar.GONE);
        activity.dismissProgressDialog();
        if (!TextUtils.isEmpty(data.message)) {
            StringUtils.showToast(activity.getApplicationContext(), data.message);
        }
        activity.showHideSubmitButton(true);
    }

}
