/*
 * Shows topic and magazine suggestions for one language in a RecyclerView grid with
 * pull-to-refresh. onCreateView binds the views and takes the language from the "lang" argument,
 * falling back to the user's saved setting. onViewCreated then applies day or night colours and
 * installs the grid and the refresh listener. loadFeed starts a SourceTopicsLoadTask on the shared
 * HttpClient executor, and its results come back through onFeedLoaded, which hides the loaders and
 * appends items to the adapter. Item clicks open a magazine or topic screen and record an
 * analytics event.
 */
package com.pelneto.feed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.MagazineDetailActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.adapters.TopicAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SourceTopicCache;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.tasks.ApiClient.FeedCallback;
import com.pelneto.tasks.SourceTopicsLoadTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * Fragment that lists topic and magazine suggestions for one language in a grid, loading them
 * through SourceTopicsLoadTask and reporting results back through FeedCallback.
 */
public class SuggestionsFragment2 extends androidx.fragment.app.Fragment implements CategoryListener, FeedCallback {

    RecyclerView topicList;
    ImageView searchClose;
    TopicAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    LoadState feed;
    private EditText searchInput;
    private RelativeLayout searchFrame;
    private GridLayoutManager gridManager;
    private LinearLayout searchContainer;
    private String topicsSource;
    /**
     * Paging offset handed to each load task; onViewCreated resets it to 0.
     */
    int offset = 0;
    UserSettings prefs;
    /**
     * Mirrors the last visibility hint; the view analytics event only fires while this is true.
     */
    boolean userVisible = false;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new ReloadListener(this);

    boolean autoLoad = true;
    /**
     * When set, onStart reloads with the cached request type, provided an adapter exists.
     */
    boolean pendingRefresh = false;
    String language;
    private ProgressBar loader;

    /**
     * Deregistered from the language's MyInterests in onDestroyView.
     */
    com.pelneto.tasks.ApiClient.ResultCallback feedListener = new ContentLoadedListener(this);

    public SuggestionsFragment2() {
        new SearchTextWatcher2(this);
    }

    /**
     * Sends the view-load event with the topics-list screen label and the language, but only once
     * a feed state exists and the page is visible to the user.
     */
    final void logVisibleAnalytics() {
        if (feed != null && userVisible) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(topicsSource, null, null, null, language));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        logVisibleAnalytics();
        if (adapter != null && pendingRefresh) {
            loadFeed(false);
        }
    }

    /**
     * Turning both focus flags off and then on again resets the field's focusability, so it can
     * take focus afresh.
     */
    public void refocusSearch() {
        if (searchInput != null) {
            searchInput.setFocusableInTouchMode(false);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
        }
    }

    /**
     * Without fresh, the request type is "cachedFeed" and the spinner shows only if the language's
     * topic cache is empty. With fresh, the type is "updateFeed" and the spinner always shows. For
     * example, loadFeed(false) on first use with no cached topics still shows progress.
     */
    public void loadFeed(boolean fresh) {
        if(StringUtils.isEmpty(SourceTopicCache.forLanguage(language).getTopics()))
            swipeRefresh.setRefreshing(true);
        String type = "cachedFeed";
        if (fresh) {
            type = "updateFeed";
            swipeRefresh.setRefreshing(true);
        }
        // Passes the current offset and language, and this fragment as the receiver of the task's
        // callbacks.
        new SourceTopicsLoadTask(this, type, offset, language).executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops feedListener from being notified by this language's interests once the view is
        // gone.
        MyInterests.forUser(AppContext.getContext(), language).removeListener(feedListener);
    }

    /** Shows the swipe spinner while a load runs. */
    @Override
    public void onLoadingChanged(boolean loading) {
        // swipeRefresh is only assigned in onCreateView, so it is still null before the view
        // exists.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(loading);
        }
    }

    /**
     * Hides both the initial progress bar and the swipe spinner, then appends the results. A list
     * that StringUtils reports as empty leaves the adapter unchanged.
     */
    @Override
    public void onFeedLoaded(List contents) {
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
        if (adapter != null) {
            if (StringUtils.isNotEmpty(contents)) {
                adapter.addItems(contents);
            }
        }
    }

    /**
     * Stores the hint for analytics and posts a runnable carrying it with a 10 ms delay, so the
     * keyboard and list handling runs after the current message finishes.
     */
    @Override
    public void setUserVisibleHint(boolean h) {
        super.setUserVisibleHint(h);
        Log.d("UserVisibleHint Source ", h + "");
        userVisible = h;
        new Handler().postDelayed(new HideKeyboardAndShowListRunnable(this, h ), 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suggestions, container, false);
        prefs = SettingsModel.getInstance().getSettings();
        searchContainer = (LinearLayout) v.findViewById(R.id.search_container);
        searchFrame = (RelativeLayout) v.findViewById(R.id.search_frame);
        topicList = (RecyclerView) v.findViewById(R.id.topic_tilas);
        searchInput = (EditText) v.findViewById(R.id.search_suggestions);
        searchClose= (ImageView) v.findViewById(R.id.search_close);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        loader = (ProgressBar) v.findViewById(R.id.content_loader);
        topicsSource = AnalyticsScreen.topicsList.getLabel();
        // getArguments() must be non-null here; a missing "lang" key falls back to the language in
        // the saved settings.
        language = getArguments().getString("lang", prefs.getLanguage());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The search frame starts hidden.
        searchFrame.setVisibility(View.GONE);
        boolean nightMode = prefs.isNightMode();
        boolean dayMode = !nightMode;
        // Night mode selects the dark variants of the recycler, search and container backgrounds;
        // day mode selects the light ones.
        int recyleColor = dayMode ? androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_light) :
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);

        int bgColor = dayMode ? androidx.core.content.ContextCompat.getColor(getContext(), R.color.search_bg_light) :
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.search_bg_dark);
        searchFrame.setBackgroundResource(dayMode ? R.drawable.searchview_container_light: R.drawable.searchview_container_dark );
        searchContainer.setBackgroundColor(bgColor);
        DeviceInfo device = DeviceInfo.getInstance();
        // Tablets get a single-column grid and phones get three columns, with span sizes decided
        // by ListSpanSizeLookup.
        if (device.isTablet()) {
            gridManager = new GridLayoutManager(getActivity(), 1);
        } else {
            gridManager = new GridLayoutManager(getActivity(), 3);
        }
        gridManager.setSpanSizeLookup(new ListSpanSizeLookup(this));
        topicList.setLayoutManager(gridManager);
        swipeRefresh.setOnRefreshListener(refreshListener);
        // A recreated view pages from the start again.
        offset = 0;
    }

    @Override
    public void onItemClick(int position, View sharedView) {
        // start detail activity for clicked position
        Object model = adapter.getItem(position);
        // Magazines open their detail screen with a download and are tracked by magazine id. Any
        // other item is cast to Topic, opened in TopicActivity and tracked by topic id.
        if (model instanceof Magazine) {
            MagazineDetailActivity.startWithDownload(getActivity(), ((Magazine) model).getMagazineId());
            Analytics.getInstance().track(AnalyticsEvents.topicSuggestionParams(((Magazine) model).getMagazineId(), topicsSource, language));
        } else {
            TopicActivity.start(getActivity(), (Topic) model, false, "topic");
            Analytics.getInstance().track(AnalyticsEvents.topicSuggestionParams(((Topic) model).getTopicId(), topicsSource, language));
        }
    }

    @Override
    public void onFollow(int position) {

    }

    @Override
    public void onUnfollow(int topLeft) {

    }
}
