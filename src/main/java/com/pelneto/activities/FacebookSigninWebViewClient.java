/*
 * Only onPageFinished is overridden. The hide is posted to the view's queue through
 * VisibilityHideRunnable, which holds this client and reaches the activity through it.
 */
package com.pelneto.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the Facebook sign-in screen's loading view when a page has loaded.
 */
class FacebookSigninWebViewClient extends WebViewClient {
    final FacebookSigninActivity activity;

    FacebookSigninWebViewClient(FacebookSigninActivity activity, FacebookSigninWebHolder holder) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.post(new VisibilityHideRunnable(this));
    }
}
