/*
 * Checks a post tap in a fixed order: with no image it shows a toast, with an incomplete profile
 * it shows that dialog, and only when both checks pass does it open the publish dialog; only the
 * first failed check is reported.
 */
package com.pelneto.activities;

import android.view.View;

import com.pelneto.util.StringUtils;

/**
 * The toolbar's post button: a story needs an image, then a complete author profile, before the
 * publish dialog opens.
 */
class PostImageToggleClickListener implements View.OnClickListener {
    final PostAImageActivity activity;

    PostImageToggleClickListener(PostAImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.hasImage) {
            StringUtils.showToast(activity.getApplicationContext(), "Image cannot be empty");
        } else if (activity.isProfileIncomplete()) {
            activity.showProfileIncompleteDialog();
        } else {
            activity.showPublishDialog();
        }
    }
}
