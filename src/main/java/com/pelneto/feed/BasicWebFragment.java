/*
 * Shows one URL from the arguments in a PelnetoWeb view and logs a view-load event while the page
 * is visible. Loading follows visibility: setUserVisibleHint(true) calls loadContent at once if
 * the view exists, otherwise it sets renderPending so onViewCreated loads the page after wiring
 * the web view. loadContent shows offline HTML without a connection and otherwise loads the URL
 * once; onReload reloads it without that guard.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.pelneto.activities.NotificationActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.config.ApiConfig;
import com.pelneto.executors.NetworkManager;
import com.pelneto.listeners.WebListener;
import com.pelneto.web.PelnetoWeb;
import com.pelneto.web.WebViewPool;
import com.pelneto.web.bridge.WebPageListener;

import okhttp3.Call;

public class BasicWebFragment extends Fragment  implements WebPageListener, WebListener {
    ProgressBar progressBar;
    PelnetoWeb webView;
    /**
     * visibleToUser mirrors the last visibility hint, and renderPending marks a load requested
     * before the view existed. firstLoad lets the URL load only once. contentLoaded turns true
     * only when the offline HTML is shown.
     */
    boolean visibleToUser = false, renderPending = false, firstLoad = true, contentLoaded = false;
    String lang;
    String viewName;
    String url;
    RelativeLayout container;
    String height;
    private Call pendingCall;

    @Override
    public void onStart() {

        super.onStart();
        logViewLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_webview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tracks only while visible and with a view name. It runs from onStart and from every visible
     * hint, so one visible period can log more than once.
     */
    public void logViewLoad() {
        if (visibleToUser) {
            if (!TextUtils.isEmpty(viewName)) {
                Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(viewName, null, height, url, lang));
            }
        }
    }

    public void loadContent() {
        // Offline, firstLoad stays true, so the first call made while online still loads the real
        // URL.
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            String htmlData = ApiConfig.getOfflineHtml();
            contentLoaded = true;
            if (getActivity() != null) {
                webView.loadHtml(htmlData, ApiConfig.getBaseUrl(), "text/html");
            }
            return;
        }
        // Online, only the first call loads the URL; later visibility changes keep the page as it
        // is.
        if (firstLoad) {
            firstLoad = false;
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * Does nothing until onViewCreated has set webView.
     */
    public void releaseWebView() {

        if (webView != null) {
            WebView tempWebView = webView.obtainWebView();
            WebViewPool.getInstance().release(tempWebView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        visibleToUser = isFragmentVisible;
        if (visibleToUser) {
            logViewLoad();
            // loadContent needs webView and progressBar from onViewCreated, so without a view the
            // load is deferred through renderPending.
            if(getView()!=null) {
                loadContent();
            }
            else {
                renderPending = true;
            }

        }
    }

    @Override
    public void loadStaticPage(String screenId, String screenData) {

    }

    @Override
    public void onPullToRefresh() {

    }

    /**
     * Reloads regardless of firstLoad or connectivity.
     */
    @Override
    public void onReload() {
        Log.d("RELOAD","ReloadPage");
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A failure while cancelling is reported to Analytics instead of being thrown out of
        // onDestroy.
        if(pendingCall!=null)
        {
            try
            {
                pendingCall.cancel();
            }
            catch (Exception ignored)
            {
                Analytics.reportError();
            }
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        webView = (PelnetoWeb) rootView.findViewById(R.id.basic_webview);
        webView.setActivity(getActivity());
        CustomTextView smartBtn = rootView.findViewById(R.id.smartBtnText);
        container = (RelativeLayout) rootView.findViewById(R.id.fragment_webview);
        progressBar = rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        Activity activity = getActivity();
        webView.resetWebView();
        webView.setListener((WebListener) this);
        webView.disableRefresh();
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.MULTIPLY);
        // getArguments() must be non-null here, because every key is read without a check.
        url = getArguments().getString("url");
        viewName = getArguments().getString("vn");
        height = getArguments().getString("h");
        boolean canReload = getArguments().getBoolean("iFR");

        // The renderView argument overrides renderPending only when the key is present; a present
        // false also cancels a load requested by an earlier hint.
        if(getArguments().containsKey("renderView"))
        {
            renderPending = getArguments().getBoolean("renderView");
        }

        lang = getArguments().getString("lang");
        // In night mode the container turns black, but only for URLs containing the host checked
        // here.
        if (Strings.isNightMode() && !TextUtils.isEmpty(url) && url.contains("newsportal.example"))
        {
            container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
        }

        // Performs the deferred load now that the views exist, then clears the flag.
        if ((this).renderPending) {
            loadContent();
            renderPending = false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // From 50 the spinner is hidden. From 70, while the page is not the offline HTML, a
        // NotificationActivity host gets setAutoHide(false) on every such update. For example, 80
        // online does both, while 60 only hides the spinner.
        if (newProgress >= 50) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (newProgress >= 70 && !contentLoaded) {
            if (getActivity() instanceof NotificationActivity) {
                ((NotificationActivity)getActivity()).setAutoHide(false);
                return;
            }
        }
    }
}
