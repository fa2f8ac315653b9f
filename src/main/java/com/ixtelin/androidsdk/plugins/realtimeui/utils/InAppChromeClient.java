/*
 * Chrome client for the in-app web view; it holds a reference to that view and returns the
 * platform's default video poster unchanged.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

import com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview.InAppWebView;

final class InAppChromeClient extends WebChromeClient {
    final InAppWebView webView;

    InAppChromeClient(InAppWebView webView) {
        this.webView = webView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }
}
