/*
 * Runnable that loads in-app content into a WebView: null content is ignored, text containing the
 * exact lowercase "<html>" tag is loaded as markup with no base URL, and anything else is passed
 * to loadUrl as a URL. A thrown exception is logged under "html" and reported through the
 * callback's onError.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.webkit.WebView;

import com.ixtelin.androidsdk.core.SDKController;

final class HtmlLoadTask implements Runnable {
    final String content;
    final WebView webView;
    final WebViewCallback callback;

    HtmlLoadTask(String content, WebView webView, WebViewCallback callback) {
        this.content = content;
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (this.content == null) {
                return;
            }
            if (this.content.contains("<html>")) {
                webView.loadDataWithBaseURL(null, this.content, "text/html", "utf-8", null);
            } else {
                webView.loadUrl(this.content);
            }
        } catch (Exception e) {
            SDKController.getInstance().logException("html", e);
            if (callback != null) {
                callback.onError(webView);
            }
        }
    }
}
