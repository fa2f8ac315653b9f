/*
 * Passes load progress to the owner's listener and ends the refresh indicator once progress
 * reaches 90 percent, before the page fully finishes.
 */
package com.pelneto.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final PelnetoWeb owner;

    ProgressChromeClient(PelnetoWeb owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // For example, 85 keeps the spinner going, while 90 or 100 stops and disables it.
        if (newProgress >= 90) {
            owner.stopRefreshing();
            owner.disableRefresh();
        }
        if (owner.listener != null) {
            owner.listener.onProgressChanged(view, newProgress);
        }
    }
}
