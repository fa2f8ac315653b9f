/*
 * Handles page events for the WebView that PelnetoWeb hosts. When a page finishes, it stops and
 * disables the refresh indicator, runs small scripts that hide headers on certain pages for some
 * app flavors, and then notifies the owner's WebListener. Link taps are handled per flavor:
 * branded builds send user-tapped links to a custom tab, other builds load http and https links in
 * place and restart the indicator, and nothing loads while offline. SSL errors are cancelled in
 * branded builds and otherwise put to the user in a dialog.
 */
package com.pelneto.web;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.comments.AppFlavor;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

/**
 * Web-view client for {@link PelnetoWeb}.
 */

public class PelnetoWebClient extends WebViewClient {
    final PelnetoWeb owner;


    public PelnetoWebClient(PelnetoWeb pelnetoWeb) {
        this.owner = pelnetoWeb;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * Notify the host application that a page has started loading.
     *
     * @param view WebView view
     * @param url  Page URL
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param view WebView view
     * @param url  Page URL
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Also covers pages whose progress callback never reached 90.
        owner.stopRefreshing();
        owner.disableRefresh();
        if (owner.webView != null) {
            // getOriginalUrl is the URL first requested, before redirects; an empty value skips
            // all script injection.
            if (!StringUtils.isEmptyText(owner.webView.getOriginalUrl())) {

                // Each javascript: URL runs its script in the loaded page; for this one page the
                // scripts hide the navigation element and remove the top padding of the section
                // below it.
                if (AppFlavor.getInstance().isRegionF()) {
                    if(owner.webView.getOriginalUrl().equalsIgnoreCase("https://startup-center.example/incubation/")){
                        owner.webView.loadUrl("javascript:(function() { var element = document.getElementById('navigation'); element.style.display = 'none';})()");
                        owner.webView.loadUrl("javascript:(function() { var element1 = document.getElementById('hero'); element1.style.paddingTop = 0;})()");
                    }else {
                        // Every other page in this flavor has its first nav element hidden and the
                        // top padding of two sections removed.
                        owner.webView.loadUrl("javascript:(function() { var element = document.getElementsByTagName('nav')[0]; element.style.display = 'none';var element1 = document.getElementById('events-home'); element1.style.paddingTop = 0;})()");
                        owner.webView.loadUrl("javascript:(function() { var element1 = document.getElementById('contact-form'); element1.style.paddingTop = 0;})()");
                    }
                }
                if (AppFlavor.getInstance().isRegionA()) {
                    String url1 = owner.webView.getOriginalUrl();
                    // A substring match, so any page whose original URL contains this text,
                    // including deeper paths, has its top header hidden through the page's jQuery.
                    if (url1.contains("campaign-site.example")) {
                        owner.webView.loadUrl("javascript:(function() { jQuery('.header-top').hide()})()");
                    }
                }
            }
        }

        if (owner.refreshing) {
            owner.disableRefresh();
        }
        if (owner.listener != null) {
            owner.listener.onPageLoaded();
        }
    }

    /**
     * Handle an SSL error while loading a resource.
     *
     * @param handler SslErrorHandler interface
     * @param error   Ssl error object
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Branded builds refuse without asking, so the failing resource does not load.
        if (AppFlavor.getInstance().isBranded()) {
            handler.cancel();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
            String message = "SSL Certificate error.";
            // Only the four listed primary errors get a specific text; any other keeps the generic
            // one and ends up as "SSL Certificate error. Do you want to continue anyway?".
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            // Each button settles the handler once: continue proceeds and cancel cancels.
            builder.setPositiveButton("continue", new SslProceedListener(this, handler));
            builder.setNegativeButton("cancel", new SslCancelListener(this, handler));
            AlertDialog dialog = builder.create();
            // The dialog is shown only while the owner view is activated; otherwise it is built
            // but never shown, so the handler is not settled here.
            if (owner.isActivated()) {
                dialog.show();
            }
        }
    }

    /**
     * Give the host application a chance to handle a key event itself.
     *
     * @param view  The WebView that is initiating the callback.
     * @param event The key event.
     * @return true if the host application wants to leave the current WebView
     * and handle the key event itself, otherwise return false.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * To give the host application a chance to take over the control when a new
     * URL is about to be loaded in the current WebView.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The URL to be loaded.
     * @return true if the host application handles the URL itself,
     * otherwise return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Web URL", url);

        // In branded builds with an activity set, a link whose hit-test type is known opens in a
        // custom tab and the WebView stays on its page; type 0, UNKNOWN_TYPE, returns false so the
        // WebView loads the URL itself.
        if (AppFlavor.getInstance().isBranded() && owner.activity != null) {
            WebView.HitTestResult result = view.getHitTestResult();
            int type = result.getType();

            if (type > 0) {
                Uri uri = Uri.parse(url);
                CustomTabLauncher.openUrlWithBackButton(owner.activity, uri, 0, true);
                return true;
            }
            return false;
        }
        NetworkManager manager = NetworkManager.getInstance(owner.getContext());
        // Offline, the offline message is shown and true is returned, so the WebView does not
        // navigate.
        if (!manager.isConnected()) {
            StringUtils.showMessage(owner.webView.getContext(), owner.webView.getContext().getString(R.string.dialog_title_offline));
            return true;
        }
        // Outside the branded path the method always returns true, so the WebView never follows a
        // link by itself: http and https are loaded explicitly, and other schemes such as mailto
        // are ignored.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            owner.webView.loadUrl(url);
            owner.startRefreshing();
        }
        return true;
    }
}
