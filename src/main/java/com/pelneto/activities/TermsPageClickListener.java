/*
 * Opens the URL from AppFlavor.getPrivacyUrl in ExternalActivity, with the posting screen as host,
 * on each tap.
 */
package com.pelneto.activities;

import android.view.View;

import com.pelneto.comments.AppFlavor;

/**
 * Opens the privacy and terms page in the in-app browser.
 */
class TermsPageClickListener implements View.OnClickListener {
    final PostAImageActivity activity;

    TermsPageClickListener(PostAImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ExternalActivity.open(activity, AppFlavor.getPrivacyUrl());
    }
}
