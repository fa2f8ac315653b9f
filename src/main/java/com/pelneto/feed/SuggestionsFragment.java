/*
 * Shows a scrollable list of suggested topics for one language, with a search box, pull-to-refresh
 * and follow or unfollow actions. onCreateView reads the language and an optional group topic, and
 * registers a MyInterests listener that onDestroyView removes. onViewCreated wires up search,
 * theming and endless scrolling. reloadFeed clears loadState and starts an InterestsTask. In
 * onTopicsLoaded, a result with no full load yet caches the matching section's ids in TopicTiles
 * and builds a fresh adapter; once loadState is LOADED, later results are appended instead.
 * autoLoad and loadState decide when a reload runs and when page views are logged.
 */
package com.pelneto.feed;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MiscUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.TopicsSourcesTabbedActivity;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.adapters.SuggestionsAdapter2;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicTiles;
import com.pelneto.data.LoadState;
import com.pelneto.data.Section;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.tasks.InterestsTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.util.FontManager;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SuggestionsFragment extends Fragment implements com.pelneto.tasks.ApiClient.FeedViewCallback, CategoryListener, com.pelneto.tasks.ApiClient.ItemsCallback {
    /**
     * Reset on each full load in onTopicsLoaded and created in onViewCreated, so a full load must
     * not arrive before the view is set up.
     */
    EndlessScrollListener scrollListener;
    RecyclerView topicsList;
    SuggestionsAdapter2 feedAdapter;
    TopicTiles topicTiles;
    /**
     * null means no full load is held. reloadFeed clears it and onTopicsLoaded sets LOADED, after
     * which results are appended. trackPageView also does nothing while it is null.
     */
    LoadState loadState;
    UserSettings userPrefs;
    SwipeRefreshLayout swipeLayout;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;

    EditText searchInput;
    ImageView searchClose;
    private LinearLayout searchContainer;
    private RelativeLayout searchFrame;

    /**
     * Holds the last setUserVisibleHint value; trackPageView logs only while it is true.
     */
    boolean visibleToUser = false;
    /**
     * Swaps in a new adapter at once and asks TopicTiles to reload. It does not call reloadFeed,
     * so loadState is not cleared here.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            topicsList.invalidate();
            feedAdapter = new SuggestionsAdapter2(SuggestionsFragment.this, language);
            topicsList.setAdapter(feedAdapter);
            topicTiles.reload();
        }
    };

    String sourceName;
    /**
     * Cleared after each full load and set back to true by dataListener. So an interests change
     * triggers at most one reload until the next full load completes.
     */
    boolean autoLoad = true;
    boolean pendingLoad = false;

    Topic topic;
    String language;

    /**
     * Registered with the user's MyInterests in onCreateView and removed in onDestroyView. Results
     * are ignored while the fragment is detached.
     */
    com.pelneto.tasks.ApiClient.ResultCallback dataListener = new com.pelneto.tasks.ApiClient.ResultCallback() {
        @Override
        public void onResult(Topic result, boolean success) {
            if (isAdded() && getActivity() != null && !autoLoad) {
                autoLoad = true;
                reloadFeed();
            }
        }
    };
    boolean fromGroup = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Logs a view only when a full load has happened, the fragment is visible to the user and a
     * topic is known. topic is set only when the fragment is opened from a group.
     */
    final void trackPageView() {
        if (loadState == null) {
            return;
        }

        if (visibleToUser) {
            if (topic == null) {
                return;
            }

            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(sourceName, topic.getTopicId(), null, null, language));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
        trackPageView();
        // Reloads only when an adapter exists and a load was left pending.
        if (feedAdapter != null && pendingLoad) {
            reloadFeed();
        }
    }

    public void refocusSearch() {
        // Turning focusability off and on again drops the search box's current focus while keeping
        // it focusable for the next touch.
        if (searchInput != null) {
            searchInput.setFocusableInTouchMode(false);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
        }
    }

    public void hideKeyboard()
    {
        // There is nothing to hide without an activity or a focused view, whose window token the
        // input manager needs.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public void reloadFeed() {
        loadState = null; // force reload
        // The visible list is redrawn now. The load runs as an InterestsTask on the shared
        // HttpClient executor, with the cachedFeed and interests strings and the language.
        topicsList.invalidate();
        (new InterestsTask(this, "cachedFeed", "interests", language)).executeOnExecutor(HttpClient.getInstance().executor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same user id and language as onCreateView, so the lookup matches the one the
        // listener was added through.
        MyInterests interests = MyInterests.forUser(AppContext.getUserId(), language);
        interests.removeListener(dataListener);
    }

    /**
     * Builds a starred, non-followable plain topic whose id is the name with spaces turned into
     * underscores; for example, "World News" gives "World_News".
     */
    Topic createTopic(String name) {
        Topic topic = new Topic();
        topic.setTopicName(name);
        topic.setTopicId(name.replaceAll(" ", "_"));
        topic.setTopic(Boolean.TRUE);
        topic.setStarred(true);
        topic.setFollowable(false);
        topic.setValid(true);
        topic.setCategory(false);
        topic.setSource(false);
        topic.setLang(language);
        return topic;
    }

    /** A further page of topics (TopicLoadTask, while scrolling) is appended like a loaded one. */
    @Override
    public void onItemsLoaded(List list) {
        onTopicsLoaded(list);
    }

    @Override
    public void onTopicsLoaded(List<Topic> topics) {
        // Append path: once a full load has produced an adapter, later results are treated as
        // further pages.
        if (loadState == LoadState.LOADED && feedAdapter != null && getActivity() != null) {
            if (topics.isEmpty()) {
                return;
            }

            List<String> tileTopics = topicTiles.loadTiles().getTopics();
            // If the last cached tile id differs from the last topic of this page, a null is
            // appended to the page. For example, tiles ending "sports" and a page ending "music"
            // add a null. tileTopics must be non-empty.
            String nextToken = tileTopics.get(tileTopics.size() - 1);
            if(!nextToken.equalsIgnoreCase(topics.get(topics.size() - 1).getTopicId())) {
                topics.add(null);
            }
            feedAdapter.appendItems(topics);
            return;
        }

        // Full-load path: loading indicators are hidden even if no matching section is found
        // below.
        showLoading(false);

        List<String> items = null;
        Section page = null;
        // The section whose id matches this fragment's topic, compared ignoring case, supplies the
        // item ids. topic must be set, and the matching entry must be a Section.
        for (Topic item : topics) {
            if (item.getTopicId().equalsIgnoreCase(topic.getTopicId())) {
                page = (Section) item;
                items = page.getItems2();
                break;
            }
        }
        // Without a match nothing is cached and loadState stays null, so the next result takes
        // this path again.
        if (page == null) {
            return;
        }

        if (topicTiles == null) {
            topicTiles = TopicTiles.getInstance(language);
        }
        // Scroll paging starts over, the section's ids replace the cached tiles, and autoLoad is
        // cleared so the next interests change causes one reload.
        scrollListener.reset();
        topicTiles.saveTiles(items);
        loadState = LoadState.LOADED;
        autoLoad = false;

        // The list shown is read back from TopicTiles after saving, not taken from the section
        // directly.
        List<Topic> itemsCache = topicTiles.loadTiles().getTopics();
        Activity activity = getActivity();
        // If the fragment is detached, the tiles stay saved and loadState stays LOADED, but no
        // views are touched.
        if (activity == null) {
            return;
        }

        // A fresh adapter replaces any old one, so a full load always starts the list from its
        // first page.
        feedAdapter = new SuggestionsAdapter2(this, language);
        topicsList.setAdapter(feedAdapter);

        // The last entry of the full item list is compared with the last cached tile.
        String nextToken = items.get(items.size() - 1);
        // For example, items ending "tech" while the last cached tile id is "art" adds a trailing
        // null. Both lists must be non-empty.
        if(!nextToken.equalsIgnoreCase(itemsCache.get(itemsCache.size() - 1).getTopicId())) {
            itemsCache.add(null);
        }
        feedAdapter.setItems(itemsCache);
        topicsList.invalidate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("UserVisibleHint Topic ", "" + isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // Logging is deferred by 10 ms on a handler for the current thread's looper. The check
        // uses the captured argument and skips logging if the fragment is detached or not yet
        // loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisibleToUser) {
                    return;
                }

                if (!isAdded()) {
                    return;
                }

                if (loadState == null) {
                    return;
                }

                trackPageView();
            }
        }, 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFollow(int pos) {
        // Offline shows a toast and stops. Signed out opens sign-in. Otherwise the tapped topic is
        // followed through the user's MyInterests and logged. Any exception is printed and
        // swallowed, and no event is logged for it.
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        if (!networkManager.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        SessionManager session = SessionManager.getInstance();
        if (session.isLoggedIn()) {
            String userId = AppContext.getUserId();
            try {
                Topic topic = feedAdapter.getItem(pos);
                MyInterests interests = MyInterests.forUser(userId, language);
                interests.follow(topic);

                Analytics.getInstance().track(AnalyticsEvents.followTopicParams(topic.getTopicId(), sourceName, language));
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            SigninActivity.start(getActivity());
        }
    }

    @Override
    public void onUnfollow(int pos) {
        // Same order of checks as onFollow, but unfollows the topic and logs the unfollow event.
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        if (!networkManager.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        SessionManager session = SessionManager.getInstance();
        if (session.isLoggedIn()) {
            String userId = AppContext.getUserId();
            try {
                Topic topic = feedAdapter.getItem(pos);
                MyInterests interests = MyInterests.forUser(userId, language);
                interests.unfollow(topic);

                Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(topic.getTopicId(), sourceName, language));
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            SigninActivity.start(getActivity());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_suggestions, container, false);

        // Settings are read first because the language default comes from them.
        userPrefs = SettingsModel.getInstance().getSettings();

        searchContainer = (LinearLayout) root.findViewById(R.id.search_container);
        searchFrame = (RelativeLayout) root.findViewById(R.id.search_frame);
        topicsList = (RecyclerView) root.findViewById(R.id.topic_tilas);
        searchInput = (EditText) root.findViewById(R.id.search_suggestions);
        searchClose = (ImageView) root.findViewById(R.id.search_close);
        progressBar = (ProgressBar) root.findViewById(R.id.content_loader);

        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        sourceName = AnalyticsScreen.groupsList.getLabel();

        Bundle args = getArguments();
        // getArguments must be non-null. isFromGroup defaults to false, and lang falls back to the
        // settings language.
        fromGroup = args.getBoolean("isFromGroup", false);
        language = args.getString("lang", userPrefs.getLanguage());

        topicTiles = TopicTiles.getInstance(language);

        // Only group launches parse a topic from the JSON topic argument. A parse failure is
        // printed and leaves topic null, so trackPageView logs nothing.
        if (fromGroup) {
            try {
                JSONObject groupDef = new JSONObject(args.getString("topic"));
                topic = MiscUtils.parseTopicFull(groupDef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyInterests interests = MyInterests.forUser(AppContext.getUserId(), language);
        // Added here and removed in onDestroyView, so interests changes reach dataListener only
        // while the view exists.
        interests.addListener(dataListener);

        return root;
    }

    @Override
    public void showLoading(boolean visible) {
        // The progress bar is toggled only if present, but the swipe spinner always is, so
        // swipeLayout must already be bound by onCreateView.
        if (visible) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        swipeLayout.setRefreshing(visible);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Two app flavors hide the whole search frame, but the rest of the search setup below
        // still runs.
        if (AppFlavor.getInstance().isRegionD() || AppFlavor.getInstance().isRegionE()) {
            searchFrame.setVisibility(View.GONE);
        }
        // INVISIBLE hides the close icon while keeping its layout space.
        searchClose.setVisibility(View.INVISIBLE);
        searchClose.setOnClickListener(new SearchCloseListener(this));

        searchInput.setTextSize(COMPLEX_UNIT_SP, 14);

        int color = ContextCompat.getColor(getContext(), R.color.light_gray);
        // One light-gray SRC_ATOP filter tints both the search icon and the close icon. If the
        // vector fails to load, no start drawable is set.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        VectorDrawableCompat searchIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_action_search, null);
        if (searchIcon != null) {
            searchIcon.setColorFilter(filter);
        }
        searchInput.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        searchClose.setColorFilter(filter);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnClickListener(new TopicSearchClickListener(this));
        searchInput.setHintTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        // The hint and typeface follow the fragment's language rather than the device locale.
        Locale locale = new Locale(language);
        String hint = ResourceUtils.getLocalizedString(locale, R.string.search_box_hint_text, getContext());
        searchInput.setHint(hint);
        Typeface typeface = FontManager.getInstance(getContext()).getTypeface(language);
        searchInput.setTypeface(typeface);

        // Light colors and background are applied first, and night mode overwrites them.
        boolean nightMode = userPrefs.isNightMode();
        int listBgColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_white);
        int searchBgColor = ContextCompat.getColor(getContext(), R.color.search_bg_light);
        searchFrame.setBackgroundResource(R.drawable.searchview_container_light);

        if (nightMode) {
            listBgColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            searchBgColor = ContextCompat.getColor(getContext(), R.color.search_bg_dark);
            searchFrame.setBackgroundResource(R.drawable.searchview_container_dark);
        }

        searchContainer.setBackgroundColor(listBgColor);
        layoutManager = new LinearLayoutManager(getActivity());
        topicsList.setLayoutManager(layoutManager);
        // The fully qualified name selects the feed package's EndlessScrollListener, not the
        // imported activities.ui class of the same name.
        scrollListener = new com.pelneto.feed.EndlessScrollListener(this, layoutManager);

        topicsList.addOnScrollListener(scrollListener);
        swipeLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Created during field initialization, so it already exists when onViewCreated attaches it.
     */
    TextWatcher searchWatcher = new SearchTextWatcher(this);

    @Override
    public void onItemClick(int position, View v) {
        Topic topic = feedAdapter.getItem(position);
        // Branch order matters. The saved-stories entry (neither source nor topic) opens
        // favourites, starred items open as starred, groups open the tabbed screen for a result,
        // and everything else opens a plain topic.
        if (!topic.isSource() && !topic.isTopic() && "saved_stories".equals(topic.getTopicId())) {
            TopicActivity.start(getActivity(), topic, false, "favourite");
        } else if (topic.isStarred()) {
            TopicActivity.start(getActivity(), topic, true,"topic");
        } else if (topic.isGroup()) {
            Activity activity = getActivity();
            Intent intent = TopicsSourcesTabbedActivity.createIntent(activity, topic, false, true, TopicsSourcesTabbedActivity.tabPosition, language);
            // The activity starts this request, so the result is delivered to the activity, not to
            // this fragment.
            activity.startActivityForResult(intent, 2578);
        } else {
            TopicActivity.start(getActivity(), topic, false, "topic");
        }

        // Analytics separates only groups from all other items, whichever branch opened them.
        if (topic.isGroup()) {
            Analytics.getInstance().track(AnalyticsEvents.groupItemTapParams(topic.getTopicId(), sourceName, language));
        } else {
            Analytics.getInstance().track(AnalyticsEvents.topicSuggestionParams(topic.getTopicId(), sourceName, language));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
