/*
 * Receives the result of loading in-app content: loaded or failed.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.webkit.WebView;

public interface WebViewCallback {
    public void onLoaded(WebView view);
    public void onError(WebView view);
}
