/*
 * One FacebookSigninWebHolder is created and handed to both the WebViewClient and the
 * WebChromeClient. The page can call into the app through the JsWebBridge registered as "vz", and
 * the first request also carries the app's request headers.
 */
package com.pelneto.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.celebplus.R;
import com.pelneto.Application;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.web.bridge.JsWebBridge;

/**
 * Facebook sign-in through the web: loads the "url" extra in a WebView, with the loading view shown
 * until the first page has finished.
 */
public class FacebookSigninActivity extends SlideInActivity {
    View loadingView;
    WebView webView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_web_signin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_signin));
        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        FacebookSigninWebHolder holder = new FacebookSigninWebHolder();
        webView = (WebView) findViewById(R.id.signin_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl, so the page's scripts can find the vz object from
        // the first page on.
        webView.addJavascriptInterface(new JsWebBridge(this, null, webView), "vz");
        webView.getSettings().setUserAgentString(Application.getUserAgent());
        webView.setWebViewClient(new FacebookSigninWebViewClient(this, holder));
        webView.setWebChromeClient(new FacebookSigninWebChromeClient(this, holder));
        webView.loadUrl(getIntent().getStringExtra("url"), AppContext.getRequestHeaders(this));
    }
}
