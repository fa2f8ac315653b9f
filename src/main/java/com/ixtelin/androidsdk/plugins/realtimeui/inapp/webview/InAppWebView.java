/*
 * Creates the web view that In-App message pages load into, with JavaScript on and a transparent
 * background so only the page's drawn content covers the activity.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * The web view an In-App message's page is shown in: scripts on, transparent background so the
 * page's own shape shows over the activity.
 */
public class InAppWebView extends WebView {

    public InAppWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
