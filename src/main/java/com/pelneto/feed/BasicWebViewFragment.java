/*
 * Shows one web page and sends the page's link and navigation actions to app activities.
 * onViewCreated reads the url, topicId, viewName and h arguments, wires this fragment into the
 * PelnetoWeb view and runs any load that was requested before the view existed. setUserVisibleHint
 * drives loading: it calls loadOnlinePage when the view is there, and otherwise sets pendingLoad
 * for onViewCreated to pick up. loadOnlinePage shows offline HTML when there is no connection.
 * Otherwise it starts a FeedFetchTask once and clears firstLoad, which also lets trackPageView log
 * views from then on.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.SourceActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.TopicsSourcesTabbedActivity;
import com.pelneto.activities.WebActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.listeners.WebListener;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.SourceCache;
import com.pelneto.comments.TopicCache;
import com.pelneto.comments.UpdateChecker;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Publisher;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.UpdateCheckTask;
import com.pelneto.web.PelnetoWeb;
import com.pelneto.web.bridge.WebActionListener;

/**
 * Fragment that shows one page in a PelnetoWeb view and relays link and navigation actions from the
 * page to activities. The page is fetched once, the first time the fragment is made visible with a
 * view in place.
 */
public class BasicWebViewFragment extends Fragment implements WebActionListener, WebListener {

    PelnetoWeb webView;
    ProgressBar progressBar;
    String url;
    String topicId;
    String viewName;
    String sourceHash;
    FeedFetchTask  loadTask;
    /**
     * True until the first online fetch starts. It keeps the fetch to one run and holds back
     * trackPageView until then. Offline loads leave it true, so a later call can still fetch
     * online.
     */
    boolean firstLoad;

    /**
     * Set when a visibility hint arrives before the view exists; onViewCreated then runs the load
     * and clears the flag.
     */
    boolean pendingLoad = false;

    public BasicWebViewFragment() {
        firstLoad = true;
    }

    /**
     * Logs a page view on each start, but only after the first load; until then trackPageView
     * does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        trackPageView();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_basic_webview, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // getArguments() must return a bundle here. Missing keys give null strings, which
        // trackPageView and the night-mode check both test for.
        url = getArguments().getString("url");
        topicId = getArguments().getString("topicId");
        viewName = getArguments().getString("viewName");
        sourceHash = getArguments().getString("h");
        webView = (PelnetoWeb) view.findViewById(R.id.basic_webview);
        RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.fragment_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        // Tints the indeterminate spinner with the accent color using the MULTIPLY blend mode.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColorAccent), PorterDuff.Mode.MULTIPLY);

        webView.disableRefresh();
        // The same fragment is registered twice: as the view's listener and as the interface that
        // receives actions from the page.
        webView.setListener(this);
        webView.addFragmentInterface(this);


        UserSettings settings = SettingsModel.getInstance().getSettings();
        // Night mode blackens the wrapper only for pelneto.com pages, whose content follows the app
        // theme; other sites keep their own background.
        if(settings.isNightMode() && !TextUtils.isEmpty(url)){
            if(url.contains("pelneto.com")){
                RelativeLayout webview = (RelativeLayout) view.findViewById(R.id.fragment_webview);
                webview.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
            }

        }

        // A hint that came before the view existed is served only now, once webView and
        // progressBar are bound; loading earlier would touch null fields.
        if(pendingLoad){
            loadOnlinePage();
            pendingLoad = false;
        }
    }

    /**
     * Sends a view event only when viewName is non-empty and firstLoad is false. topicId and
     * sourceHash are passed as read from the arguments and may be null.
     */
    public void trackPageView(){
        if(!TextUtils.isEmpty(viewName) && !firstLoad){
            Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(viewName,topicId,sourceHash,null));
        }
    }

    @Override
    public void checkForUpdates(){
        // Starts an UpdateCheckTask for the host activity with the false flag, on the shared
        // HttpClient executor and with no arguments.
        UpdateCheckTask task = new UpdateCheckTask(getActivity(), false);
        HttpClient.getInstance();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }

    public void loadOfflinePage() {
        // The bar is shown and hidden within this one call, so it is not kept up while the offline
        // HTML renders.
        progressBar.setVisibility(View.VISIBLE);
        String baseUrl = ApiConfig.getBaseUrl();
        String html = ApiConfig.getOfflineHtml();
        webView.loadHtml(baseUrl, html, "text/html");
        progressBar.setVisibility(View.GONE);
    }

    public void loadOnlinePage(){

        NetworkManager  networkManager = NetworkManager.getInstance(getContext());

        // Without a connection the offline page is shown and firstLoad stays true, so the next
        // call tries online again.
        if(!networkManager.isConnected()) {
            loadOfflinePage();
            return;
        }

        if(firstLoad) {
            // firstLoad is cleared before trackPageView is called, so this first load is logged.
            firstLoad = false;
            trackPageView();

            // A new task is started only when none exists or the last one has finished; a pending
            // or running task is left alone.
            if ((loadTask == null) || (loadTask.getStatus() == AsyncTask.Status.FINISHED )) {
                loadTask = new FeedFetchTask(this);
                HttpClient.getInstance();
                loadTask.executeOnExecutor(HttpClient.executor, new String[0]);
                progressBar.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads on every hint, visible or not. firstLoad keeps the online fetch to one run, while
        // each offline call reloads the offline HTML.
        super.setUserVisibleHint(isVisibleToUser);

        if (getView() != null) {
            loadOnlinePage();
        }else{
            pendingLoad = true;
        }
    }

    @Override
    public void startTopicActivity(String topicHash, int index) {
        TopicActivity.start(getActivity(), TopicCache.getInstance(null).getTopic(topicHash), true, "topic",index);
    }

    @Override
    public void startSourceActivity(String sourceHash) {
        // Resolves the hash to a Publisher, then opens SourceActivity with the cache entry found
        // under that publisher's source-id text rather than under the given hash.
        Publisher source = SourceCache.getInstance(null).getSource(sourceHash);
        SourceActivity.start(getActivity(),SourceCache.getInstance(null).getSource(source.getSourceIdText()),true);
    }

    @Override
    public void startWebActivity(String url, String title, String sourceHash) {
        WebActivity.start(getActivity(), url, title, sourceHash);
    }

    @Override
    public void startDetailStoryActivity(String key, int position) {
        TextWebRelBuzzActivity.start(getActivity(), key, position, false);
    }

    @Override
    public void openExternalWeb(String url) {
        Activity activity = getActivity();
        // The URL goes to whichever installed app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    @Override
    public void openGooglePlayStore(){
        UpdateChecker.getInstance();
        UpdateChecker.openPlayStore(getActivity());
    }

    @Override
    public void startAddInterestsActivity(int tab) {
        Activity activity = getActivity();
        // Started from the activity, so the result arrives in the activity's onActivityResult, not
        // this fragment's.
        activity.startActivityForResult(TopicsSourcesTabbedActivity.createIntent(activity, null, false, false, tab, null), 2578);
    }

    @Override
    public void startHomeActivity(int tab) {
        HomeActivity.startHomeActivityAtTab(getActivity(), false, false, false, true, tab,false,false);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The bar is hidden from 50 percent progress on. INVISIBLE keeps its layout space, so the
        // page does not shift.
        if(progress >= 50){
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageLoaded() {}

}
