package com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtelin.androidsdk.plugins.realtimeui.inapp.InAppManager;

/**
 * Handles the links of an In-App page: "ixtelin://close" closes the message, any other link opens
 * in the app that handles it and closes the message. hasError is set by the subclass on the first
 * main-frame load error.
 */
public class InAppWebViewClientBase extends android.webkit.WebViewClient {
    protected final String contentId;
    protected final String contentName;
    protected final Activity activity;
    protected boolean hasError;

    public InAppWebViewClientBase(String contentId, String contentName, Activity activity) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("ixtelin://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
        InAppManager.dismiss(view, contentId, contentName);
        return true;
    }
}
