/*
 * Loads the page named by the "url" argument into a PelnetoWeb view: online it starts a
 * PageFetchTask on HttpClient's executor, offline it loads the offline HTML at once.
 */
package com.pelneto.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.pelneto.config.ApiConfig;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.web.PelnetoWeb;

/**
 * Shows the page at the "url" argument: PageFetchTask downloads it with the app's request headers
 * and its HTML goes into the web view; offline, or when the download fails, the offline page is
 * shown instead.
 */
public class WebPageFragment extends Fragment {
    PelnetoWeb webView;
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getArguments must not be null here, so the fragment must be created with arguments
        // holding "url", as PollsFragment does.
        url = getArguments().getString("url");
        webView = (PelnetoWeb) view.findViewById(R.id.basic_webview);
        webView.setActivity(getActivity());
        webView.disableRefresh();
        // The layout's progress bar is hidden from the start.
        view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        if (NetworkManager.getInstance(getContext()).isConnected()) {
            new PageFetchTask(this).executeOnExecutor(HttpClient.executor);
        } else {
            loadOfflinePage();
        }
    }

    void loadOfflinePage() {
        // The offline HTML is loaded against ApiConfig's base URL, not the fragment's url.
        webView.loadHtml(ApiConfig.getBaseUrl(), ApiConfig.getOfflineHtml(), "text/html");
    }
}
