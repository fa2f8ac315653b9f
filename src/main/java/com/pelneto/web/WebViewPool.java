/*
 * Keeps one process-wide pool of WebViews so that a released view can be reused instead of built
 * again. init must run before getInstance, which returns null until then; PelnetoWeb calls init
 * right before acquire.
 */
package com.pelneto.web;

import android.content.Context;
import android.webkit.WebView;

import java.util.Stack;

public class WebViewPool {
    private static WebViewPool instance;
    private Stack pool;
    private Context appContext;

    private WebViewPool(Context context) {
        // Uses the application context so pooled views hold no activity.
        appContext = context.getApplicationContext();
        pool = new Stack();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool(context);
                }
            }
        }
    }

    public static WebViewPool getInstance() {
        return instance;
    }

    public static void releaseAll() {
        if (instance != null) {
            // Only drops the references; views already in the pool are not destroyed.
            instance.pool.clear();
        }
    }

    public WebView acquire() {
        if (!pool.empty()) {
            return (WebView) pool.pop();
        }
        return new WebView(appContext);
    }

    public void release(WebView webView) {
        // The pool holds at most one spare: once one is stored, the next released view is
        // destroyed.
        boolean maxSize = pool.size() >= 1;
        if (maxSize) {
            webView.destroy();
        } else {
            webView.stopLoading();
            // Loads a blank page before storing the view, so the next caller starts from an empty
            // page.
            webView.loadUrl("about:blank");
            pool.push(webView);
        }
    }
}
