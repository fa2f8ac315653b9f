/*
 * Shows a grid of magazines for one user and language, loads them through MyMagazineCache and
 * MyMagazinesLoadTask, and acts on taps according to listType. onCreateView reads the arguments
 * and registers a refresh callback with the cache for that user and language, and onViewCreated
 * sets up the grid and its listeners. setUserVisibleHint posts VisibleHintRunnable, which on first
 * visibility builds the adapter and calls loadFeed. onItemsLoaded then takes a list, picks the
 * column count, drops other users' private magazines and may start a background update. In list
 * type 0 a tap saves or adds the story at link instead of opening a magazine.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelneto.activities.AddStoryToMagazinesActivity;
import com.pelneto.activities.MagazineDetailActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.adapters.MagazineAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.Author;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.listeners.CardListener;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.GridItemListener;
import com.pelneto.tasks.MyMagazinesLoadTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ActionCallback;
import com.pelneto.tasks.ApiClient.ItemsCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardActionListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MagazineListFragment extends Fragment implements CategoryListener, ItemsCallback, DataLoadListener, GridItemListener, CardListener, CardActionListener {
    /**
     * Null until VisibleHintRunnable creates it on first visibility; onStart's reload and
     * onItemsLoaded's list handling are skipped while it is null.
     */
    MagazineAdapter adapter;
    private Activity activity;
    /**
     * Added to the MyMagazineCache for userId and language in onCreateView and removed from the
     * same instance in onDestroyView.
     */
    private ActionCallback actionCallback = new RefreshCallback(this);
    /**
     * From the "type" argument, default 1: types 1 and 2 open a tapped magazine's details, type 0
     * uses a tap to place the story at link, and only type 0 marks itself visible in
     * onViewCreated.
     */
    int listType = 1;
    SwipeRefreshLayout swipeLayout;
    private FloatingActionButton createFab;
    private boolean reloadPending = false;
    private EditText searchInput;
    private LinearLayout searchContainer;
    private RelativeLayout searchFrame;
    /**
     * Link of the story to save or add, from the "link" argument; only list type 0 uses it.
     */
    private String link;
    ImageView searchClose;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new MagazineListRefreshListener(this);
    private String viewName;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * Cleared by VisibleHintRunnable, so the adapter is built and the first load started once per
     * fragment instance.
     */
    boolean firstLoad = true;
    /**
     * Passed to every MyMagazinesLoadTask; onViewCreated resets it to 0.
     */
    int mode = 0;
    RecyclerView recyclerView;
    private String sourceName;
    /**
     * Null until VisibleHintRunnable sets LOADED; trackView sends nothing before that.
     */
    LoadState loadState;
    UserSettings userSettings;
    String language;
    /**
     * From the "nwI" argument, defaulting to the signed-in user; together with language it selects
     * the MyMagazineCache instance and decides which private magazines stay visible.
     */
    private String userId;
    /**
     * Set in setUserVisibleHint before the delayed runnable is posted, so trackView already sees
     * the new value when that runnable runs.
     */
    boolean visibleToUser = false;

    public MagazineListFragment() {
        new SuggestionWatcher(this);
    }

    /**
     * Needs both a load state and visibility; it is called from onStart and from
     * VisibleHintRunnable, so the event can come from whichever of the two runs once both hold.
     */
    final void trackView() {
        if (this.loadState != null && this.visibleToUser) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(this.viewName, null, null, null, this.language));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        trackView();
        // A reload waiting for start runs only once the adapter exists.
        if (this.adapter != null && this.reloadPending) {
            loadFeed(false);
        }
    }

    /**
     * Turning focusability off drops the field's focus, and turning it back on lets the user focus
     * it again by touch.
     */
    public void resetSearchFocus() {
        if (this.searchInput != null) {
            this.searchInput.setFocusableInTouchMode(false);
            this.searchInput.setFocusable(false);
            this.searchInput.setFocusableInTouchMode(true);
            this.searchInput.setFocusable(true);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity's focused view; does nothing
     * when detached or when no view has focus.
     */
    public void hideKeyboard() {
        if (!(getActivity() == null || getActivity().getCurrentFocus() == null)) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Starts MyMagazinesLoadTask with this fragment as its owner, in cachedFeed mode or, when
     * forced, in updateFeed mode under the refresh spinner.
     */
    public void loadFeed(boolean forceUpdate) {
        // With no cached magazines the request is forced, so loadFeed(false) on an empty cache
        // still runs updateFeed.
        if (StringUtils.isNullOrEmpty(MyMagazineCache.getInstance(this.userId, this.language).getMagazines())) {
            this.swipeLayout.setRefreshing(true);
            forceUpdate = true;
        }
        String loadMode;
        if (forceUpdate) {
            this.swipeLayout.setRefreshing(true);
            loadMode = "updateFeed";
        } else {
            loadMode = "cachedFeed";
        }
        AsyncTask cachedFeedTask2 = new MyMagazinesLoadTask(this, loadMode, this.mode, this.language, this.userId);
        // init() runs before HttpClient.executor is read for the task.
        HttpClient.init();
        cachedFeedTask2.executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public void onSigninRequired() {
        SigninActivity.start(getActivity());
    }

    @Override
    public void onRefreshRequested() {
        // A refresh request always goes to the server rather than the cache.
        loadFeed(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same userId and language as onCreateView, so the callback is removed from the
        // cache instance it was added to.
        MyMagazineCache.getInstance(this.userId, this.language).removeListener(this.actionCallback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("UserVisibleHint Source ", "" + isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // The follow-up work runs 10 ms later through a Handler on the calling thread's looper,
        // not inline; VisibleHintRunnable then hides the keyboard, resets search focus and, on
        // first visibility, builds the adapter and loads.
        new Handler().postDelayed(new VisibleHintRunnable(this, isVisibleToUser), 10);
    }

    /**
     * true gives the create button 7 dp margins on every side; false keeps 7 dp left and right but
     * uses 100 dp top and bottom, changing the existing layout params in place.
     */
    public void setFabMargins(boolean z) {
        // Does nothing before onCreateView has found the button.
        if (this.createFab != null) {
            int margin;
            if (z) {
                margin = ResourceUtils.dpToPx(getContext(), 7);
                ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).leftMargin = margin;
                ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).rightMargin = margin;
                ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).topMargin = margin;
                ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).bottomMargin = margin;
                return;
            }
            margin = ResourceUtils.dpToPx(getContext(), 7);
            int verticalMargin = ResourceUtils.dpToPx(getContext(), 100);
            ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).leftMargin = margin;
            ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).rightMargin = margin;
            ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).topMargin = verticalMargin;
            ((FrameLayout.LayoutParams) this.createFab.getLayoutParams()).bottomMargin = verticalMargin;
        }
    }

    /**
     * A null list or a missing adapter only stops the progress bar and refresh spinner; otherwise
     * the list is filtered, shown and possibly followed by a background update.
     */
    @Override
    public void onItemsLoaded(List list) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        this.swipeLayout.setRefreshing(false);
        if (list != null) {
            if (this.adapter != null) {
                // Both of the next two branches give 5 columns on a tablet and 3 otherwise and
                // attach the refresh listener, for a signed-out and a signed-in user with a
                // non-empty list; when neither holds, the grid falls to one column and the
                // listener is not attached again.
                if (!SessionManager.getInstance().isLoggedIn() && StringUtils.isNotEmpty(list)) {
                    if (DeviceInfo.getInstance().isTablet()) {
                        this.layoutManager = new GridLayoutManager(this.activity, 5);
                    } else {
                        this.layoutManager = new GridLayoutManager(this.activity, 3);
                    }
                    this.recyclerView.setLayoutManager(this.layoutManager);
                    this.swipeLayout.setOnRefreshListener(this.refreshListener);
                } else if (SessionManager.getInstance().isLoggedIn() && !StringUtils.isNullOrEmpty(list)) {
                    if (DeviceInfo.getInstance().isTablet()) {
                        this.layoutManager = new GridLayoutManager(this.activity, 5);
                    } else {
                        this.layoutManager = new GridLayoutManager(this.activity, 3);
                    }
                    this.recyclerView.setLayoutManager(this.layoutManager);
                    this.swipeLayout.setOnRefreshListener(this.refreshListener);
                } else {
                    this.layoutManager = new GridLayoutManager(this.activity, 1);
                    this.recyclerView.setLayoutManager(this.layoutManager);
                }
                // Removes through the iterator, so the passed list itself shrinks; a magazine goes
                // only when it is private and userId differs, ignoring case, from the signed-in
                // user's id, and null entries stay. For example, another user's private magazine
                // is hidden, while the owner sees all of theirs.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Magazine magazine = (Magazine) it.next();
                    if (!(magazine == null || !magazine.isPrivate() || this.userId.equalsIgnoreCase(AppContext.getUserId()))) {
                        it.remove();
                    }
                }
                this.adapter.setItems(list);
                // loadLastUpdate runs before isStale is asked; when stale, an updateFeed
                // MyMagazinesLoadTask starts with null where loadFeed passes this fragment, after
                // the current list is already shown.
                MyMagazineCache cache = MyMagazineCache.getInstance(this.userId, this.language);
                cache.loadLastUpdate();
                if (cache.isStale()) {
                    AsyncTask cachedFeedTask2 = new MyMagazinesLoadTask(null, "updateFeed", this.mode, this.language, this.userId);
                    HttpClient.init();
                    cachedFeedTask2.executeOnExecutor(HttpClient.executor, new String[0]);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the layout, finds its views and reads the arguments; getArguments() must be
        // non-null, since each lookup below calls it.
        View inflate = layoutInflater.inflate(R.layout.fragment_suggestions, viewGroup, false);
        this.activity = getActivity();
        this.userSettings = SettingsModel.getInstance().getSettings();
        this.searchContainer = (LinearLayout) inflate.findViewById(R.id.search_container);
        this.searchFrame = (RelativeLayout) inflate.findViewById(R.id.search_frame);
        this.createFab = (FloatingActionButton) inflate.findViewById(R.id.createMagazine_fab);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.topic_tilas);
        this.searchInput = (EditText) inflate.findViewById(R.id.search_suggestions);
        this.searchClose = (ImageView) inflate.findViewById(R.id.search_close);
        this.swipeLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipe_layout);
        this.swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.content_loader);
        // viewName, lang and nwI fall back to the magazines-list screen label, the settings
        // language and the signed-in user's id.
        this.viewName = getArguments().getString("viewName", AnalyticsScreen.magazinesList.getLabel());
        this.language = getArguments().getString("lang", this.userSettings.getLanguage());
        this.userId = getArguments().getString("nwI", AppContext.getUserId());
        this.link = getArguments().getString("link");
        // sourceName stays null without a "CT" argument; it later becomes the saved source's
        // category only when non-empty.
        if (getArguments().containsKey("CT")) {
            this.sourceName = getArguments().getString("CT");
        }
        this.listType = getArguments().getInt("type", 1);
        // Registration is keyed by userId and language, so it has to follow their assignment
        // above.
        MyMagazineCache.getInstance(this.userId, this.language).addListener(this.actionCallback);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The search frame stays hidden here; its background and the search container colour still
        // follow night mode, with light as the default.
        this.searchFrame.setVisibility(View.GONE);
        boolean isNightMode = this.userSettings.isNightMode();
        ContextCompat.getColor(getContext(), R.color.recycle_bg_white);
        int searchBackground = ContextCompat.getColor(getContext(), R.color.search_bg_light);
        this.searchFrame.setBackgroundResource(R.drawable.searchview_container_light);
        if (isNightMode) {
            ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            searchBackground = ContextCompat.getColor(getContext(), R.color.search_bg_dark);
            this.searchFrame.setBackgroundResource(R.drawable.searchview_container_dark);
        }
        this.searchContainer.setBackgroundColor(searchBackground);
        this.createFab.setVisibility(View.GONE);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.create_magazine, null);
        this.createFab.setImageDrawable(drawable);
        this.createFab.setRippleColor(ContextCompat.getColor(getContext(), R.color.fab_secondery_color));
        // Initial grid of 5 columns on tablets and 3 otherwise; onItemsLoaded may replace the
        // layout manager later.
        if (DeviceInfo.getInstance().isTablet()) {
            this.layoutManager = new GridLayoutManager(this.activity, 5);
        } else {
            this.layoutManager = new GridLayoutManager(this.activity, 3);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.swipeLayout.setOnRefreshListener(this.refreshListener);
        this.mode = 0;
        this.createFab.setOnClickListener(new MagazineClickListener(this));
        if (this.listType == 1) {
            this.createFab.setVisibility(View.GONE);
        } else {
            this.createFab.setVisibility(View.GONE);
        }
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this));
        // List type 0 marks itself visible here, which through the posted VisibleHintRunnable
        // creates the adapter with a header and starts the first load.
        if (this.listType == 0) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onFollow(int position) {
        // Offline shows a toast, a signed-in user only gets a follow analytics event for the
        // magazine at position, and a signed-out user is sent to sign-in.
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
        } else if (SessionManager.getInstance().isLoggedIn()) {
            Magazine magazine = this.adapter.getItem(position);
            Analytics.getInstance().track(AnalyticsEvents.followSourceParams(magazine.getMagazineId(), this.viewName, this.language));
        } else {
            SigninActivity.start(getActivity());
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The item is read before listType is checked, so position must be valid for every type.
        Magazine magazine = this.adapter.getItem(position);
        // Types 1 and 2 open the magazine's details, differing in the fourth argument (false or
        // true) and the event name; type 0 places the story at link.
        if (this.listType == 1) {
            MagazineDetailActivity.start(getActivity(), magazine, magazine.getName(), false, magazine.isFollowing());
            Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("magazineTap", magazine, this.viewName));
        } else if (this.listType == 2) {
            MagazineDetailActivity.start(getActivity(), magazine, magazine.getName(), true, magazine.isFollowing());
            Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("friendsMagazineTap", magazine, this.viewName));
        } else if (this.listType == 0) {
            // Position 0 saves the story to favourites; any other position adds it to the tapped
            // magazine.
            if (position == 0) {
                // The story is looked up before the offline check, which returns with a toast and
                // saves nothing.
                Post story = StoryRepository.getInstance().getStoryFrom(this.link, "favourite", null);
                if (!NetworkManager.getInstance(getContext()).isConnected()) {
                    StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                    return;
                }
                // An exception in any step is printed and skips the rest; saves already made are
                // not undone.
                try {
                    ArticleSource articleSource = new ArticleSource();
                    articleSource.setTimestamp(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(this.sourceName)) {
                        articleSource.setCategory(this.sourceName);
                    }
                    // Looks up the author for userId; when none comes back the source keeps only
                    // its timestamp and the optional category.
                    List authors = new AuthorManager().getAuthors(Arrays.asList(new String[]{this.userId}));
                    if (StringUtils.isNotEmpty(authors) && authors.get(0) != null) {
                        Author author = (Author) authors.get(0);
                        articleSource.setLocation(author.getLocation());
                        articleSource.setUserId(author.getAuthorId());
                        articleSource.setImageUrl(author.getAvatarUrl());
                        articleSource.setUsername(author.getUsername());
                    }
                    // The story is saved with this source attached and its attachments cleared,
                    // then the source itself is saved, tagged with the story's id and status
                    // saved.
                    story.setCommentInfo(articleSource);
                    story.setAttachments(null);
                    CouchbaseManager.getInstance().save(story);
                    articleSource.setStoryId(story.getId());
                    StoryRepository.getInstance();
                    articleSource.setStatus("saved");
                    CouchbaseManager.getInstance().save(articleSource);
                    // Also added to the favourite feed from FeedFactory.
                    FeedFactory.getFavourite().addStory(story);
                    StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.story_saved));
                    // A pinned story with an empty feed name also gets a background
                    // PostListLoadTask for link, created with a null owner.
                    if (story.isPinned() && TextUtils.isEmpty(story.getFeed())) {
                        AsyncTask postListLoadTask = new PostListLoadTask(null);
                        HttpClient.init();
                        postListLoadTask.executeOnExecutor(HttpClient.executor, new String[]{this.link});
                    }
                    Analytics.getInstance().track(AnalyticsEvents.storySavedParams(this.link, this.viewName, story.getLanguage()));
                    // When picking from AddStoryToMagazinesActivity, that screen closes after a
                    // successful save.
                    if (getActivity() != null && (getActivity() instanceof AddStoryToMagazinesActivity)) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Adds the story at link to the tapped magazine in the background and logs
                // addStoryToMagazine; the vn key is left out when viewName is empty.
                new MagazineUpdateTask(this, magazine, this.link, "add", this.sourceName, magazine.getName())
                        .executeOnExecutor(HttpClient.executor, new String[0]);
                Analytics analytics = Analytics.getInstance();
                Map event = new HashMap();
                event.put("en", "addStoryToMagazine");
                event.put("et", "user");
                event.put("h", this.link);
                event.put("tId", magazine.getMagazineId());
                if (!TextUtils.isEmpty(this.viewName)) {
                    event.put("vn", this.viewName);
                }
                analytics.track(event);
            }
        }
    }

    @Override
    public void onUnfollow(int position) {
        // Same checks as onFollow; a signed-in user only gets an unfollow analytics event.
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
        } else if (SessionManager.getInstance().isLoggedIn()) {
            AppContext.getUser();
            Magazine magazine = this.adapter.getItem(position);
            Analytics.getInstance().track(AnalyticsEvents.unfollowSourceParams(magazine.getMagazineId(), this.viewName, this.language));
        } else {
            SigninActivity.start(getActivity());
        }
    }

    // Hands the text to the fragment's activity on the UI thread.
    static void runOnUi(MagazineListFragment fragment, String text) {
        // If getActivity() has become null by the time the answer comes, the text is dropped.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new UiUpdateRunnable(fragment, text));
    }

    /**
     * True reloads the magazines from the server under the refresh spinner; false stops the
     * spinner.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadFeed(true);
        } else {
            this.swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadingChanged(boolean z) {
    }

    @Override
    public void onStoryLiked(String str, int i) {
    }

    @Override
    public void onStoryAdded(String str, String str2, int i) {
        // Confirms with a toast and, when the host is AddStoryToMagazinesActivity, closes it.
        StringUtils.showToast(getContext(), "Story Added");
        if (getActivity() != null && (getActivity() instanceof AddStoryToMagazinesActivity)) {
            getActivity().finish();
        }
    }

    @Override
    public void onStoryShared(String str, int i) {
    }

    @Override
    public void onStoryRemoved(String str, String str2, int i) {
    }

    @Override
    public void onStorySaved(String str, int i) {
    }

    @Override
    public void onStoryHidden(String str, int i) {
    }

    @Override
    public void onStoryReported(String str, int i) {
    }
}
