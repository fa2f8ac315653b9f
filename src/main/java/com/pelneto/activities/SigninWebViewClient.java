/*
 * Ties the sign-in screen's loading view to page loads: each page start shows it and each page
 * finish hides it.
 */
package com.pelneto.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the sign-in screen's loading view while a page loads and hides it when the page is
 * there; the page reports the sign-in through the JavaScript bridge.
 */
class SigninWebViewClient extends WebViewClient {
    final TwitterSigninActivity activity;

    SigninWebViewClient(TwitterSigninActivity activity, FacebookSigninWebHolder holder) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The view is shown again for every page that starts, not only the first one.
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Along with SigninWebChromeClient at progress 100, this is a second place that hides the
        // view; either one alone is enough.
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
