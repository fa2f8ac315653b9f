/*
 * Starts the picker with isFromSubMenu false; the picked city comes back to PostAImageActivity as
 * a result under request code 6000.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * Opens the city picker for the story's location.
 */
class LocationClickListener implements View.OnClickListener {
    final PostAImageActivity activity;

    LocationClickListener(PostAImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LocationActivity.start(activity, false);
    }
}
