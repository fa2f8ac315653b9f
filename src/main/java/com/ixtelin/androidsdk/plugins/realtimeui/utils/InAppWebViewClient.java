/*
 * Web view client for in-app content that turns page-load outcomes into UI state, analytics and
 * callbacks. A main-frame error marks the in-app as no longer showing and reports onError, while a
 * finished page that did not fail logs "inapp_shown" with the campaign id and name and reports
 * onLoaded.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview.InAppWebViewClientBase;

final class InAppWebViewClient extends InAppWebViewClientBase {
    final WebViewCallback callback;
    final String campaignId;
    final String campaignName;

    InAppWebViewClient(String contentId, String contentName, Activity activity, String campaignId, String campaignName, WebViewCallback callback) {
        super(contentId, contentName, activity);
        this.callback = callback;
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }

    /**
     * The hasError flag makes only the first main-frame load error hide the in-app and notify the callback.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && !hasError) {
            hasError = true;
            UIManager.getInstance().setShowing("IN_APP", false);
            if (callback != null) {
                callback.onError(view);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once the inherited hasError flag is set, later finishes are ignored, and URLs carrying
        // the custom scheme prefix tested here are skipped, so neither logs the shown event.
        if (!hasError && !url.startsWith("ixtelin://")) {
            UIManager.getInstance().logEvent("inapp_shown", campaignId, campaignName);
            if (callback != null) {
                callback.onLoaded(view);
            }
        }
    }
}
