/*
 * Adds an In-App web page to the activity's content view, centred, makes it visible when the page
 * loads, counts the show and schedules removal after a positive duration. A load error removes the
 * page and clears UIManager's IN_APP showing flag. The static dismiss is the shared removal path,
 * and current weakly tracks the last page so cleanup can remove it without keeping it alive.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.inapp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.plugins.realtimeui.InAppConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.RealtimeUiUtils;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.WebViewCallback;

import java.lang.ref.WeakReference;

/**
 * Shows an In-App message's page over the current activity's content, centered, once it has
 * loaded; closes it after its duration, on its close link, or on cleanup.
 */
public class InAppManager {
    /**
     * Weak, so a page whose activity is gone can still be collected.
     */
    private WeakReference<WebView> current = new WeakReference<>(null);

    public void init() {
    }

    public void cleanup() {
        // Removes only the last page shown, without logging an event or changing the showing flag.
        WebView webView = current.get();
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        current.clear();
    }

    public void show(Activity activity, final InAppConfig config) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added straight away below, but shown only once onLoaded runs.
        final WebView webView = RealtimeUiUtils.createInAppWebView(activity, config, new WebViewCallback() {
            @Override
            public void onLoaded(final WebView view) {
                view.setVisibility(View.VISIBLE);
                // The show count increases only after a successful load, not when the page is
                // added.
                ContextEvaluator.getInstance().updateShowCount(config.getId());
                // A duration of -1 (the default) or 0 schedules nothing, so the page stays until
                // closed.
                if (config.getDuration() > 0) {
                    SDKController.getInstance().dispatchToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss(view, config.getId(), config.getName());
                        }
                    }, config.getDuration());
                }
            }

            @Override
            public void onError(WebView view) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Clearing the flag lets another In-App message show after a failed load.
                UIManager.getInstance().setShowing("IN_APP", false);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(webView, params);
        // Replaces the previous reference, so an earlier page is no longer reachable by cleanup.
        current = new WeakReference<>(webView);
    }

    /**
     * Removes the page and logs inapp_dismissed, once.
     */
    public static void dismiss(View webView, String id, String name) {
        // A page already removed (for example, closed before its timer fired) returns here, so the
        // flag change and the event happen only once.
        if (webView.getParent() == null) {
            return;
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        UIManager.getInstance().setShowing("IN_APP", false);
        UIManager.getInstance().logEvent("inapp_dismissed", id, name);
    }
}
