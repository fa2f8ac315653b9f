/*
 * Hosts a WebView inside a pull-to-refresh layout and sets it up to load pages or HTML, with
 * refresh control, loading entry points and JavaScript bridges. Every constructor inflates the
 * layout and then takes a WebView from the shared WebViewPool, places it in the container and
 * installs ProgressChromeClient and PelnetoWebClient. Those clients call back into this view to
 * stop the indicator and to notify the WebListener. startRefreshing enables and spins the refresh
 * layout, and it is turned off again once a page reaches 90 percent or finishes. obtainWebView
 * detaches the WebView from the container so it can be handed elsewhere.
 */
package com.pelneto.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.listeners.WebListener;
import com.pelneto.util.AppContext;
import com.pelneto.web.bridge.JsWebBridge;
import com.pelneto.web.bridge.WebActionListener;
import com.pelneto.web.bridge.WebJsBridge;

/**
 * Composite presenter for displaying url in web-view.
 */

public class PelnetoWeb extends RelativeLayout {
    /**
     * Its spinner acts as the page loading indicator; it is disabled once loading ends, so pulling
     * does not start it.
     */
    SwipeRefreshLayout swipeRefresh;

    WebView webView;

    WebSettings webSettings;
    FrameLayout container;

    LayoutInflater inflater;
    /**
     * Read by PelnetoWebClient when a page finishes.
     */
    boolean refreshing = false;
    /**
     * Needed by PelnetoWebClient to open tapped links in a custom tab in branded builds; while it
     * is null that branch is skipped.
     */
    Activity activity;

    /**
     * Optional; both clients check it for null before calling it.
     */
    WebListener listener;


    public PelnetoWeb(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public PelnetoWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public PelnetoWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    /**
     * Inflate the layout from xml.
     */
    private void initView() {
        // Attaches the layout to this view. The lookups below need these ids in it, and
        // initWebView needs container to be set first.
        inflater.inflate(R.layout.veoozweb_layout, this, true);
        swipeRefresh = findViewById(R.id.progressBar);
        container = findViewById(R.id.pelnetoWeb_container);

        swipeRefresh.setColorSchemeResources(R.color.primaryColor);
        initWebView();
    }

    /**
     * Disable refresh layout.
     */
    public void disableRefresh() {
        if (swipeRefresh.isEnabled()) {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Enable refresh layout.
     */
    public void enableRefresh() {
        if (!swipeRefresh.isEnabled()) {
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Return shared web-view instance.
     *
     * @return instance of web-view
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Remove the web-view from the container and return it.
     *
     * @return webView
     */
    public WebView obtainWebView() {
        // Empties the container so the WebView has no parent and can be added to another view; the
        // field still refers to it.
        clearViews();
        return webView;
    }

    /**
     * Stop the refresh indicator.
     */
    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Each call acquires a WebView from the pool, or a new one if the pool is empty, and puts it
     * in place of the container's current child.
     */
    public void initWebView() {

        Log.d("PelnetoWeb", "Initializing webview 1");
        // The pool is built only on the first init, so later calls reuse it.
        WebViewPool.init(getContext());
        webView = WebViewPool.getInstance().acquire();

        Log.d("PelnetoWeb", "Initializing webview 1.1");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Clears any earlier child before this WebView is added.
        container.removeAllViewsInLayout();
        container.addView(webView, layoutParams);

        webSettings = webView.getSettings();
        webSettings.getUserAgentString();

        webSettings.setBlockNetworkImage(false);

        AppContext.isAboveKitkat();

        // Together these lay the page out at its declared viewport width and zoom it out to fit
        // the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));

        webView.setWebViewClient(new PelnetoWebClient(this));

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Pins touches to their starting x so scrolling stays vertical.
        webView.setOnTouchListener(new SwipeTouchListener());


        // Remote debugging follows the app's debuggable flag, so it is on only in debuggable
        // builds.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);

        webSettings.setSaveFormData(false);

        webSettings.setSupportMultipleWindows(false);

        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setDomStorageEnabled(true);

        // Serves a cached copy whenever one exists, even a stale one, and goes to the network only
        // on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Installs fresh chrome and page clients bound to this view and turns JavaScript back on; the
     * other settings from initWebView stay unchanged.
     */
    public void resetWebView() {
        WebSettings settings = webView.getSettings();

        webView.setWebChromeClient(new ProgressChromeClient(this));

        webView.setWebViewClient(new PelnetoWebClient(this));

        settings.setJavaScriptEnabled(true);

    }


    /**
     * Show and start the progress loading.
     */
    public void startRefreshing() {
        // Refresh is enabled first because every page load disables it.
        if (swipeRefresh != null) {
            enableRefresh();
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Load url text into web-view.
     */
    public void loadUrl(String url) {
        // Ignored when there is no WebView.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Load html text into web-view.
     *
     * @param baseUrl base Url
     * @param data    html data
     * @param mime    mime type
     */
    public void loadHtml(String baseUrl, String data, String mime) {
        if (webView != null) {
            // Encoding is always UTF-8 and no history URL is given.
            webView.loadDataWithBaseURL(baseUrl, data, mime, "UTF-8", null);
        }
    }



    /**
     * Set current activity
     *
     * @param activity object
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Clear all views from parent view.
     */
    public void clearViews() {
        container.removeAllViewsInLayout();
    }

    /**
     * Add web-view activity callback.
     *
     */
    public void addActivityInterface(@NonNull AppCompatActivity activity) {
        // Both interface methods register under the same name, vz, so a later call replaces the
        // earlier bridge for pages loaded after it.
        webView.addJavascriptInterface(new JsWebBridge(activity, null, webView), "vz");
    }

    /**
     * Add web-view fragment callback.
     *
     */
    public void addFragmentInterface(@NonNull Fragment fragment) {
        // The fragment must implement WebActionListener, or the cast throws.
        webView.addJavascriptInterface(new WebJsBridge((WebActionListener) fragment), "vz");
    }

    /**
     * Set the page loading listener.
     */
    public void setListener(WebListener listener) {
        this.listener = listener;
    }
}
