/*
 * Watches the sign-in web page's load progress and hides the screen's loading view once it reaches
 * 100; it never shows the view again itself.
 */
package com.pelneto.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the sign-in screen's loading view once the page has fully loaded.
 */
class SigninWebChromeClient extends WebChromeClient {
    final TwitterSigninActivity activity;

    SigninWebChromeClient(TwitterSigninActivity activity, FacebookSigninWebHolder holder) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs 0..100, so a value of at least 100 means fully loaded.
        if (newProgress >= 100) {
            activity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
