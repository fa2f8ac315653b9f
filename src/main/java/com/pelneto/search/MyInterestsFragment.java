/*
 * Hosts a list of followed interests or, as the user types, search suggestions. An integer
 * feedType read from the arguments picks the header layout, grid span count, adapter variant,
 * suggestion URL path and how loaded feeds are shown. Keystrokes from the host's search box are
 * debounced through a Handler before a search runs. Loads come back through onFeedLoaded, which
 * uses loadState to either replace the list or append a page. Clicks become navigation plus
 * analytics events. readArguments must run before bindViews, and bindViews before anything that
 * touches views or followManager; onViewCreated keeps that order and precedes onStart.
 */
package com.pelneto.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.MagazineDetailActivity;
import com.pelneto.activities.OnBoardActivity;
import com.pelneto.activities.SourceActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.TopicsSourcesTabbedActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Author;
import com.pelneto.data.Language;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.ActionListener;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own feed callback, item action listener, click listener and TextWatcher, so
 * results, item taps, header clicks and text edits all arrive at methods of this one instance and
 * share its fields.
 */
public class MyInterestsFragment extends androidx.fragment.app.Fragment implements com.pelneto.tasks.ApiClient.FeedCallback, ActionListener, View.OnClickListener, TextWatcher {
    ConstraintLayout searchContainer;
    LinearLayout backButtonWrapper;
    LinearLayout searchButtonWrapper;
    ImageView backButton;
    ImageView searchButton;
    CustomTextView headerTitle;
    RecyclerView recyclerView;
    View headerDivider;
    SwipeRefreshLayout swipeLayout;
    EndlessScrollListener scrollListener;

    CategoryListener dataSource;
    SearchAdapter adapter;
    /**
     * Assigned in bindViews for the current language, so it is null until onViewCreated has run;
     * onStart, registerUpdateListener and onDestroyView dereference it without a check.
     */
    MyInterests followManager;
    /**
     * When this is null, onFeedLoaded drops every result for the search feed types, and
     * filterItems and filterResults return null.
     */
    CachedSearchStore listFilter;

    /**
     * Null means the next onFeedLoaded replaces the list; LOADED means later results are appended
     * as extra pages.
     */
    LoadState loadState;
    // Flag to force load if not loaded
    boolean needsReload = false;
    /**
     * Set after a full replace in onFeedLoaded and cleared when text is typed or when a search
     * comes back empty.
     */
    boolean hasLoaded = false;

    /**
     * Stays 0 unless the "type" argument is present; bindViews, showItems, resetAdapter,
     * setupRecyclerView, buildSearchUrl, onFeedLoaded and onItemClicked all branch on it.
     */
    int feedType = 0;

    /**
     * Given to the swipe layout in setupListeners, so pull-to-refresh is handled by this listener
     * object rather than by the fragment.
     */
    public androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new MyInterestsRefreshListener(this);
    /**
     * Kept in a field so the very object passed to addListener is the one handed to removeListener
     * in onDestroyView.
     */
    com.pelneto.tasks.ApiClient.ResultCallback updateListener = new SearchDataCallback(this);

    /**
     * The no-argument constructor binds to the Looper of the thread that builds the fragment, so
     * debounced searches run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Holds the pending debounced search so the next keystroke can cancel it before posting a new
     * one.
     */
    Runnable searchRunnable = null;
    String viewName;
    String language;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A reload is only attempted once an adapter exists. Clearing loadState first makes the
        // next onFeedLoaded replace the list instead of appending to the old one.
        if (adapter != null && needsReload) {
            needsReload = false;
            loadState = null;
            new CachedFeedTask(this, 1).executeOnExecutor(HttpClient.executor);
        }

        // The stored timestamp is loaded first so that isRefreshDue compares against the saved
        // value rather than whatever the object held before.
        followManager.loadTimestamp();
        if (followManager.isRefreshDue()) {
            new CachedFeedTask(this, 0, false).executeOnExecutor(HttpClient.executor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_interests, container, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While a query is present, pull-to-refresh is disabled so a refresh cannot swap in the
        // interests list over the search results.
        if (s.length() > 0) {
            if (swipeLayout != null)
                swipeLayout.setEnabled(false);
            hasLoaded = false;
        } else {
            if (swipeLayout != null)
                swipeLayout.setEnabled(true);

            // When the box is cleared, the row type of the first adapter item decides what the
            // list goes back to. Types 20, 6 and 17 re-read the arguments and rebuild the three
            // default tabs.
            if (adapter.getItemViewType(0) == 20 ||
                    adapter.getItemViewType(0) == 6 ||
                    adapter.getItemViewType(0) == 17) {

                // Extract the feedType argument
                readArguments();
                setupRecyclerView();

                adapter.setItems(buildDefaultTabs());
            } else if (adapter.getItemViewType(0) == 18) {
                resetAdapter();
                adapter.getItemViewType(0);
                setupRecyclerView();

                adapter.setItems(new ArrayList());
            } else if (adapter.getItemViewType(0) == 15) {
                CelebsSearchFragment fragment = new CelebsSearchFragment();
                fragment.resetAdapter();

                adapter.getItemViewType(0);
                setupRecyclerView();

                adapter.setItems(buildDefaultTabs());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each keystroke cancels the pending search and posts a new one 100 ms later. Typing "a",
        // "b", "c" with less than 100 ms between keys therefore runs one search, for "abc",
        // instead of three.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        // Both host types are checked independently, and the close icon is shown only when that
        // host's box holds text.
        if (getActivity() instanceof NewSearchActivity) {
            if (!TextUtils.isEmpty(((NewSearchActivity) getActivity()).getSearchBox().getText().toString()))
                ((NewSearchActivity) getActivity()).showCloseIcon();
        }
        if (getActivity() instanceof SearchActivity) {
            if (!TextUtils.isEmpty(((SearchActivity) getActivity()).getSearchInput().getText().toString()))
                ((SearchActivity) getActivity()).showCloseIcon();
        }
        
        searchRunnable = new SearchQueryRunnable(this, s);
        handler.postDelayed(searchRunnable, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewMore(String action) {
        // "View more" is routed through onAddClick, so it opens the same screens and fires the
        // same "add_<id>_tap" event as an add tap.
        onAddClick(action);
    }

    /**
     * Uses views and followManager assigned in bindViews, so it has to run after bindViews.
     */
    public void setupListeners() {
        searchButtonWrapper.setOnClickListener(this);
        // The update listener registered here is removed in onDestroyView. Every setup has to be matched by
        // that removal, or followManager keeps a reference to this fragment.
        swipeLayout.setOnRefreshListener(refreshListener);

        registerUpdateListener();
    }

    /**
     * Reads feedType, so readArguments must already have run, as onViewCreated ensures.
     */
    public void bindViews(View view) {
        searchContainer = view.findViewById(R.id.search_fragment_container);
        backButtonWrapper = view.findViewById(R.id.header_back_buttom_wrapper);
        swipeLayout = view.findViewById(R.id.swipe_layout);

        searchButtonWrapper = view.findViewById(R.id.header_search_buttom_wrapper);
        backButton = view.findViewById(R.id.header_back_button);
        searchButton = view.findViewById(R.id.header_search_button);
        headerTitle = view.findViewById(R.id.header_title);
        recyclerView = view.findViewById(R.id.search_reccyclerview);
        headerDivider = view.findViewById(R.id.headerDivider);

        // Type 16 hides the divider under the header.
        if (feedType == 16)
            headerDivider.setVisibility(View.GONE);

        // With home tabs enabled, the title is centred only vertically; otherwise it is centred
        // both ways.
        if(AppFlavor.getInstance().isHomeTabsEnabled()) {
            headerTitle.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            headerTitle.setGravity(Gravity.CENTER);
        }

        language = Strings.currentLanguage();
        followManager = MyInterests.forUser(AppContext.getContext(), language);
        // Types 1 and 9 always show the title and search button; type 16 shows them only when home
        // tabs are enabled.
        if (feedType == 1 || feedType == 9) {
            backButtonWrapper.setVisibility(View.GONE);
            searchButtonWrapper.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.VISIBLE);
        } else if(feedType == 16 && AppFlavor.getInstance().isHomeTabsEnabled()) {
            backButtonWrapper.setVisibility(View.GONE);
            headerTitle.setVisibility(View.VISIBLE);
            searchButtonWrapper.setVisibility(View.VISIBLE);
        } else {
            // Every other type hides all three header pieces.
            backButtonWrapper.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
            searchButtonWrapper.setVisibility(View.GONE);
            // Its margins are cleared once the header is gone. The cast needs the swipe layout's
            // parent to be a ConstraintLayout; otherwise a ClassCastException is thrown.
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams swipeLayoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) swipeLayout.getLayoutParams();
            swipeLayoutParams.setMargins(0, 0, 0, 0);
        }

    }

    /**
     * Returns three placeholder topics whose ids, "followedTopics", "followedSources" and
     * "followedPeople", are the same keys that onViewAllClick and onAddClick switch on. Renaming an id
     * here breaks those handlers.
     */
    public List buildDefaultTabs() {
        List list = new ArrayList();
        Topic topic = new Topic();
        topic.setTopicName(ResourceUtils.getString(getContext(), R.string.tab_topics));
        topic.setTopicId("followedTopics");
        list.add(topic);

        topic = new Topic();
        topic.setTopicName(ResourceUtils.getString(getContext(), R.string.tab_sources));
        topic.setTopicId("followedSources");
        list.add(topic);

        topic = new Topic();
        topic.setTopicName(ResourceUtils.getString(getContext(), R.string.tab_people));
        topic.setTopicId("followedPeople");
        list.add(topic);

        return list;
    }

    /**
     * When listFilter is set, its onItemsLoaded result is returned; otherwise the method returns
     * null.
     */
    public List filterItems(List items) {
        if (listFilter != null) {
            return listFilter.onItemsLoaded(items);
        } else if (followManager != null) {
            followManager.getSavedSources();
        }
        return null;
    }

    public String getScreenName() {
        return AnalyticsScreen.interestsList.getLabel();
    }

    /**
     * Types 15, 17, 18 and 20 get a linear layout and the adapter constructor that takes feedType.
     * All other types get a one-column grid and the constructor without it. Both paths build a
     * fresh adapter and set compact mode.
     */
    public void showItems(List items) {
        if (feedType != 15 && feedType != 17 && feedType != 18 && feedType != 20) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(manager);
            adapter = new SearchAdapter(this, getScreenName(), getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setItems(items);
            adapter.setCompact(true);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new SearchAdapter(this, getScreenName(), getActivity(), feedType);
            recyclerView.setAdapter(adapter);

            adapter.setItems(items);
            adapter.setCompact(true);
        }
    }

    /**
     * Always swaps in a new, non-compact adapter. Types 15 and 18 start empty. Types 16, 17 and 9
     * start with the default tabs and receive feedType. All other types also start with the tabs
     * but use the constructor without feedType.
     */
    public void resetAdapter() {
        if (feedType == 15 || feedType == 18) {
            adapter = new SearchAdapter(this, getScreenName(), getActivity(), feedType);
            recyclerView.setAdapter(adapter);
            adapter.setItems(new ArrayList());
            adapter.setCompact(false);
        } else if (feedType == 16 || feedType == 17 || feedType == 9) {
            adapter = new SearchAdapter(this, getScreenName(), getActivity(), feedType);
            recyclerView.setAdapter(adapter);
            adapter.setItems(buildDefaultTabs());
            adapter.setCompact(false);
        } else {
            adapter = new SearchAdapter(this, getScreenName(), getActivity());
            recyclerView.setAdapter(adapter);

            adapter.setItems(buildDefaultTabs());

            adapter.setCompact(false);
        }
    }

    /**
     * A missing "type" gives 0 and a missing "viewName" gives the interests screen label. With no
     * arguments bundle, both fields keep their previous values.
     */
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            feedType = args.getInt("type", 0);
            viewName = args.getString("viewName", AnalyticsScreen.interestsList.getLabel());

            // Setting visibility to true triggers setUserVisibleHint's delayed load whenever the
            // arguments are present.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean
                          isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call posts its own runnable on a fresh Handler, and none of them is cancelled here,
        // so two calls within 100 ms schedule two delayed runs.
        Handler handler = new Handler();
        handler.postDelayed(new DelayedLoadRunnable(this, isVisibleToUser), 100);
    }

    /**
     * Needs followManager from bindViews; calling it earlier throws a NullPointerException.
     */
    public void registerUpdateListener() {
        followManager.addListener(updateListener);
    }

    public void setupRecyclerView() {
        int spans = 1;
        // Types 16 and 9 use two columns, for example the default tabs laid out two per row; every
        // other type uses one.
        if (feedType == 16 || feedType == 9) {
            spans = 2;
        }

        GridLayoutManager manager = new GridLayoutManager(getActivity(), spans);
        recyclerView.setLayoutManager(manager);

        // resetAdapter installs a new adapter and its starting items for the current feedType
        // before touch and scroll listeners are attached.
        resetAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new SearchTouchListener(this));

        // The cast holds because a GridLayoutManager was set just above. onFeedLoaded calls reset
        // on this listener, so it must exist before any load completes.
        scrollListener = new SearchScrollListener(this, (GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void trackView() {
        // Uses viewName from the arguments, or the interests label when none was given.
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(viewName, null, null, null));
    }

    @Override
    public void onClick(View view) {
        // With home tabs enabled, search opens at section 4; otherwise it is started with -1.
        if (view.getId() == R.id.header_search_buttom_wrapper) {
            if(AppFlavor.getInstance().isHomeTabsEnabled()) {
                NewSearchActivity.start(getActivity(), language, 4);
            } else {
                NewSearchActivity.start(getActivity(), language, -1);
            }
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("interestsSearchClick", null, viewName, language));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        followManager.removeListener(updateListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments comes first because bindViews reads feedType. bindViews must come before
        // every later step, since they all dereference the views it finds.
        readArguments();
        bindViews(view);

        Drawable backButtonDrawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_default_user, null);
        // SRC_ATOP keeps the icon's own shape and alpha but paints it black.
        backButtonDrawable.setColorFilter(new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black), PorterDuff.Mode.SRC_ATOP));
        backButton.setImageDrawable(backButtonDrawable);

        int iconColor, titleColor, searchContainerBgColor, recyclerBgColor, headerBgColor;
        int searchIconColor;
        // Night mode picks a dark palette and day mode a light one. Each colour is resolved
        // against the current context.
        if (SettingsModel.getInstance().getSettings().isNightMode()) {
            iconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            titleColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.primaryColor);
            searchIconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.primaryColor);
            searchContainerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black);
            recyclerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            headerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.header_color_light);
        } else {
            iconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_divider_light);
            titleColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black);
            searchIconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black);
            searchContainerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.White);
            headerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.White);
            recyclerBgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
        }

        // Flat and minimal themes give the divider and the search container the same colour as the
        // list background.
        if(AppFlavor.getInstance().isFlatTheme() || AppFlavor.getInstance().isMinimalTheme()) {
            iconColor = recyclerBgColor;
            searchContainerBgColor = recyclerBgColor;
        }

        Drawable drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_search, null);
        if (drawable != null) {
            // mutate lets the tint apply to this drawable alone rather than to other drawables
            // sharing the same resource state. Below Lollipop no tint is applied, so the icon
            // keeps its built-in colours.
            drawable.mutate();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(searchIconColor);
            }
            searchButton.setImageDrawable(drawable);
        }

        recyclerView.setBackgroundColor(recyclerBgColor);
        searchContainer.setBackgroundColor(searchContainerBgColor);
        headerDivider.setBackgroundColor(iconColor);
        headerTitle.setTextColor(titleColor);
        headerTitle.setBackgroundColor(headerBgColor);
        searchButtonWrapper.setBackgroundColor(headerBgColor);
        backButtonWrapper.setBackgroundColor(headerBgColor);

        setupRecyclerView();
        headerTitle.setLanguage(Language.ENGLISH.getLanguageCode(), 1);
        headerTitle.setText(ResourceUtils.getString(getContext(), R.string.following_header));
        setupListeners();

        EditText searchBox = null;

        // Editor actions from the search box are only hooked up when the host is one of these two
        // activities. The box returned by the host may be null, which is checked before attaching
        // the listener.
        if (getActivity() instanceof NewSearchActivity || getActivity() instanceof OnBoardActivity) {
            if (getActivity() instanceof NewSearchActivity)
                searchBox = ((NewSearchActivity) getActivity()).getSearchBox();
            if (getActivity() instanceof OnBoardActivity)
                searchBox = ((OnBoardActivity) getActivity()).getSearchBox();

            if (null != searchBox) {
                searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
            }
        }
    }

    //<editor-fold desc="Manage Button Click">
    @Override
    public void onViewAllClick(String itemId) {
        // A null id returns before any analytics event is sent.
        if (itemId == null) {
            return;
        }
        // The event name has the form "manage<id>_tap" with no separator after "manage", for
        // example "managefollowedTopics_tap". This differs from onAddClick's "add_" form.
        String action = Strings.concat("manage",itemId,"_tap");
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams(action,null,itemId, this.language));
        // Ids matching no case are still tracked but open nothing. "followedMagazines" is handled
        // here even though buildDefaultTabs never produces it.
        switch (itemId) {
            case "followedTopics":
                // The section numbers passed here differ from the ones used in onAddClick for the
                // same ids. For example, sources are 3 here but 1 in openForAdd.
                NewSearchActivity.start(getActivity(), language, 0);
                break;
            case "followedSources":
                NewSearchActivity.start(getActivity(), language, 3);
                break;
            case "followedMagazines":
                NewSearchActivity.start(getActivity(), language, 2);
                break;
            case "followedPeople":
                NewSearchActivity.start(getActivity(), language, 1);
                break;
        }
    }

    /**
     * Builds the suggestions URL for the current feedType. For type 3 and query "news" the result
     * is <scheme>://<authority>/api/v2/sources/suggestions?l=<language>&g=<country>&q=news&c=7.
     * Uri.Builder keeps the path ahead of the query even though l and g are appended first.
     */
    public String buildSearchUrl(String search) {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority).appendQueryParameter("l", this.language)
                .appendQueryParameter("g", settings.getCountryCode());

        builder.appendPath("api").appendPath("v2");
        // Types 2, 15, 17, 18 and 20 all add "topics"; types not listed in these checks add no
        // segment, giving /api/v2/suggestions.
        if (feedType == 2 || feedType == 20) {
            builder.appendPath("topics");
        }
        if(feedType == 15 || feedType == 17 || feedType == 18) {
            builder.appendPath("topics");
        }
        if (feedType == 3) {
            builder.appendPath("sources");
        }
        if (feedType == 4) {
            builder.appendPath("authors");
        }
        if (feedType == 5) {
            builder.appendPath("magazines");
        }

        // appendQueryParameter percent-encodes the query, so "new york" is sent as q=new%20york.
        builder.appendPath("suggestions").appendQueryParameter("q", search).appendQueryParameter("c", "7");

        // Branded flavors add the app code as "wlid", after all the other parameters.
        if(AppFlavor.getInstance().isBranded()){
            builder.appendQueryParameter("wlid",AppFlavor.getInstance().getAppCode());
        }

        Uri uri = builder.build();
        return uri.toString();
    }
    //</editor-fold>

    //<editor-fold desc="Add Button Click">
    @Override
    public void onAddClick(String itemId) {
        if (itemId == null) {
            return;
        }
        // Produces event names such as "add_followedSources_tap".
        String action = Strings.concat("add_",itemId,"_tap");
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams(action,null,itemId, this.language));
        // Every case passes -1 as the section and chooses the screen through the last argument,
        // the tab index.
        switch (itemId) {
            case "followedTopics":
                NewSearchActivity.startWithTab(getActivity(), language, -1,0);
                break;
            case "followedSources":
                NewSearchActivity.startWithTab(getActivity(), language, -1,1);
                break;
            case "followedMagazines":
                NewSearchActivity.startWithTab(getActivity(), language, -1,3);
                break;
            case "followedPeople":
                NewSearchActivity.startWithTab(getActivity(), language, -1,2);
                break;
        }
    }
    //</editor-fold>

    public List filterResults(List results) {
        if (listFilter != null) {
            return listFilter.onItemsLoaded(results);
        } else if (followManager != null) {
            followManager.getSavedTopics();
        }

        return null;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Does nothing until bindViews has found the swipe layout.
        if(swipeLayout == null) {
            return;
        }
        if(loading) {
            swipeLayout.setRefreshing(true);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFeedLoaded(List feed) {
        // Types 9, 12, 10 and 16 show the feed in non-compact mode. The first load replaces the
        // list and marks it LOADED; after that, only non-empty pages are appended.
        if (feedType == 9 || feedType == 12 || feedType == 10 || feedType == 16) {
            // getActivity() returns null once the fragment is detached. The load finishes on a background
            // task, so the check prevents touching views of a detached fragment.
            if (getActivity() == null) {
                return;
            }

            if (loadState == LoadState.LOADED) {
                // Once the list is loaded, an empty page adds nothing and leaves the current list
                // as it is.
                if (feed.isEmpty()) {
                    return;
                }
                adapter.addItems(feed);
            } else {
                onLoadingChanged(false);

                // The activity is checked again because onLoadingChanged ran in between.
                if (getActivity() == null) {
                    return;
                }

                adapter.setCompact(false);

                hasLoaded = true;
                loadState = LoadState.LOADED;

                // The scroll listener is reset each time the list is replaced rather than
                // appended.
                scrollListener.reset();
                adapter.setItems(feed);
            }
        } else if (feedType == 3 || feedType == 2 || feedType == 4 || feedType == 15 || feedType == 17 || feedType == 18 || feedType == 20) {
            if (getActivity() == null) {
                return;
            }

            if (listFilter == null) {
                return;
            }

            // If last items are being loaded
            if (loadState == LoadState.LOADED) {
                if (feed.isEmpty()) {
                    return;
                }
                adapter.addItems(feed);
            } else {
                onLoadingChanged(false);

                if (getActivity() == null) {
                    return;
                }

                // Set compact
                adapter.setCompact(true);

                hasLoaded = true;
                loadState = LoadState.LOADED;

                scrollListener.reset();
                List newList = new ArrayList();
                // An empty first result still clears the list but resets loadState, needsReload
                // and hasLoaded. The next result, for example from a new query, is then treated as
                // a first load and replaces rather than appends.
                if (StringUtils.isNotEmpty(feed)) {
                    newList.addAll(feed);
                } else {
                    loadState = null;
                    needsReload = false;
                    hasLoaded = false;
                }

                recyclerView.invalidate();
                adapter.setItems(newList);
            }
        } else {
            if (getActivity() == null) {
                return;
            }

            scrollListener.reset();
            adapter.setCompact(false);

            hasLoaded = true;

            scrollListener.reset();
            adapter.setItems(buildDefaultTabs());
        }
    }

    /**
     * Hides the keyboard for either host type, opens the topic, and tracks it under this
     * fragment's screen name rather than a caller-supplied view name.
     */
    public void openTopic(Topic topic, androidx.appcompat.app.AppCompatActivity activity) {
        if (activity != null && activity instanceof NewSearchActivity) {
            NewSearchActivity.hideKeyboard(activity);
        }

        if (activity != null && activity instanceof SearchActivity) {
            SearchActivity.hideKeyboard(activity);
        }

        TopicActivity.open(activity, topic, true, "topic");

        Analytics.getInstance().track(AnalyticsEvents.topicTapParams(topic.getTopicName(), getScreenName(), language));
    }

    @Override
    public void onItemClicked(Object item, String vn) {
        if (getActivity() != null && getActivity() instanceof NewSearchActivity) {
            NewSearchActivity.hideKeyboard(getActivity());
        }

        if (getActivity() != null && getActivity() instanceof SearchActivity) {
            SearchActivity.hideKeyboard(getActivity());
        }

        // The clicked item is added to the history before navigation, for every item
        // type.
        TsmrIdHistory history = TsmrIdHistory.forLocale(this.language);
        history.addEntry(item, false);

        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            if(topic.isGroup()) {
                // Group topics open the tabbed activity with the topic serialized as JSON. Because
                // the fragment itself starts it, the result comes back to the fragment.
                Intent cityGroupIntent = new Intent(getActivity(),TopicsSourcesTabbedActivity.class);
                cityGroupIntent.putExtra("isFromSource", false);
                cityGroupIntent.putExtra("tabPosition", TopicsSourcesTabbedActivity.tabPosition);
                cityGroupIntent.putExtra("lang", language);
                cityGroupIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                cityGroupIntent.putExtra("isFromGroup", true);
                cityGroupIntent.putExtra("topic", android.support.v4.media.session.MiscUtils.topicToJson(topic).toString());
                startActivityForResult(cityGroupIntent, 2578,null);

                Analytics.getInstance().track(AnalyticsEvents.groupItemTapParams(topic.getTopicName(), vn, language));
            } else if (topic.isTopic() || topic.isCategory()) {
                // Type 18 builds its analytics map directly, adding "l" and "vn" only when they
                // are non-empty, and opens the topic with "topicvideos" instead of "topic".
                if (feedType == 18) {
                    Analytics analytics = Analytics.getInstance();
                    String topicName = topic.getTopicName();
                    Map map = Strings.mapOf("en", "topicTap", "et", "user");
                    map.put("tId", topicName);
                    if (!TextUtils.isEmpty(language)) {
                        map.put("l", language);
                    }
                    if (!TextUtils.isEmpty(vn)) {
                        map.put("vn", vn);
                    }
                    analytics.track(map);
                    TopicActivity.open(getActivity(), topic, true, "topicvideos");
                } else {
                    // Type 17 tracks the tap before opening the topic and closes the host activity
                    // unless home tabs are enabled.
                    if (feedType == 17) {
                        Analytics.getInstance().track(AnalyticsEvents.topicTapEventParams(topic.getTopicName(), vn, language));
                        TopicActivity.open(getActivity(), topic, true, "topic");
                        if (!AppFlavor.getInstance().isHomeTabsEnabled()) {
                            getActivity().finish();
                        }
                    } else {
                        TopicActivity.open(getActivity(), topic, true, "topic");
                        Analytics.getInstance().track(AnalyticsEvents.topicTapParams(topic.getTopicName(), vn, language));
                    }
                }
            } else if(topic.isSource()) {
                SourceActivity.open(getActivity(), android.support.v4.media.session.MiscUtils.topicToPublisher(topic), false);

                Analytics.getInstance().track(AnalyticsEvents.sourceTapParams(topic.getTopicName(), vn, language));
            }
        } else if (item instanceof Magazine) {
            Magazine magazine = (Magazine) item;
            MagazineDetailActivity.open(getActivity(), magazine.getMagazineId());

            Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("magazineTap", magazine, vn));
        } else if (item instanceof Author) {
            Author author = (Author) item;
            // The author's current follow state is looked up and passed along with the id.
            boolean isFollowing = followManager.isInterested(author.getAuthorId());
            FriendsActivity.open(getActivity(), author.getAuthorId(), isFollowing);
            Analytics.getInstance().track(AnalyticsEvents.peopleTapParams(vn, author.getAuthorId()));
        } else if (item instanceof ArticleItem) {
            ArticleItem articleItem = (ArticleItem) item;

            // "local" items open the location screen and always close the host activity.
            if (articleItem.getType().equalsIgnoreCase("local")) {
                LocationActivity.open(getActivity(), false);
                getActivity().finish();

            } else if(articleItem.getType().equalsIgnoreCase("city")) {
                Topic topic  = new Topic();
                topic.setTopicId(articleItem.getId());
                topic.setTopicName(articleItem.getTitle(getContext()));

                // City items are started through the host activity with request code 7999, so the
                // result goes to the activity, unlike the group case above.
                Intent cityGroupIntent = TopicActivity.createIntent(getActivity(), topic, true, "topic", false, 7999, false, null);
                cityGroupIntent.putExtra("isCityFeed", true);
                getActivity().startActivityForResult(cityGroupIntent, 7999);
                if (!AppFlavor.getInstance().isHomeTabsEnabled()) {
                    getActivity().finish();
                }

            } else {
                // Every other article type opens as a plain topic built from the article's id and
                // title, and closes the host unless home tabs are enabled.
                Topic topic  = new Topic();
                topic.setTopicId(articleItem.getId());
                topic.setTopicName(articleItem.getTitle(getContext()));

                Analytics.getInstance().track(AnalyticsEvents.topicTapEventParams(topic.getTopicName(), vn, language));
                TopicActivity.open(getActivity(), topic, true, "topic");
                if (!AppFlavor.getInstance().isHomeTabsEnabled()) {
                    getActivity().finish();
                }
            }
        }

    }

    // Hands a search result back to the UI thread
    static void postSearchResult(MyInterestsFragment fragment, String query, String response) {
        // If getActivity() has become null by the time a search finishes, the result is dropped.
        androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the parser at once when already on the main thread; otherwise it is
        // queued there. The parser receives both the raw response and the query it answers.
        activity.runOnUiThread(new SearchJsonParser(fragment, response, query));
    }
}
