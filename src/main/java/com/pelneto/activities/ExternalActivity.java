/*
 * The caller passes url, title and fixedTitle as extras. onCreate reads them, sets up the WebView
 * and loads the url. After that the two clients drive the loading view and the toolbar title as
 * pages change.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.celebplus.R;
import com.pelneto.Application;

/**
 * The in-app browser for pages outside the app: a plain WebView under a toolbar. The title is the
 * one given, or follows the page's own title unless "fixedTitle" is set.
 */
public class ExternalActivity extends SlideInActivity {
    LinearLayout loadingLayout;
    WebView webView;
    boolean fixedTitle;

    /**
     * Opens the url with the page's own title; a null caller is ignored.
     */
    public static void open(Activity activity, String url) {
        start(activity, url, null, false);
    }

    public static void start(Activity activity, String url, String title, boolean fixedTitle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ExternalActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fixedTitle", fixedTitle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        // The layout is shared with the sign-in screens and must contain loading_layout and
        // signin_webView.
        return R.layout.activity_web_signin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        fixedTitle = getIntent().getBooleanExtra("fixedTitle", false);
        // With no title extra, setTitleText is not called here, and the first title comes from
        // onReceivedTitle.
        if (title != null) {
            setTitleText(title);
        }
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        webView = (WebView) findViewById(R.id.signin_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Requests from this WebView carry the app's own user agent.
        webView.getSettings().setUserAgentString(Application.getUserAgent());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs for every page load, including links followed inside the WebView;
                // onPageFinished hides the view again.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // fixedTitle wins even when no title extra was given, in which case page titles
                // never reach the toolbar.
                if (!fixedTitle && pageTitle != null) {
                    setTitleText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited here before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
