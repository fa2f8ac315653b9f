/*
 * Page completion arrives as one call, and progress updates pass the WebView with the new progress
 * value.
 */
package com.pelneto.listeners;

import android.webkit.WebView;

/**
 * Told by the app's web view when its page has loaded and how far loading has got.
 */
public interface WebListener {

    void onPageLoaded();

    void onProgressChanged(WebView view, int newProgress);
}
