/*
 * Passes a tap of the share button straight to the screen's shareApp; the listener keeps no state
 * of its own.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * The share button invites friends through the share dialog.
 */
class ShareClickListener implements View.OnClickListener {
    final TossActivity activity;

    ShareClickListener(TossActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareApp();
    }
}
