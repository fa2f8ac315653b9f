/*
 * Shows a list of users tied to one profile (followers, following, friends, app users or
 * contacts), picked by the "type" argument, with a search box, swipe refresh and endless
 * scrolling. onViewCreated reads the "userid" and "type" arguments, builds the views and, for
 * follower and following lists, creates the adapter and asks for the cached feed. fetchFeed runs a
 * FeedBuildTask on the shared executor; results return through onDataLoaded, which fills the
 * adapter's cursor and data. loadFeed instead builds the list straight from locally known authors.
 * The adapter, feedType, userId and viewName fields are shared by all these paths, so the views
 * must exist before setupAdapter or loadFeed runs.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.DiscoverActivity;
import com.pelneto.activities.FollowActivity;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.adapters.FollowAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.SubscriptionManager;
import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.ActionListener;
import com.pelneto.listeners.FeedLoadListener;
import com.pelneto.listeners.FollowHost;
import com.pelneto.tasks.FeedBuildTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.pelneto.helpers.Strings;

public class FriendsFragment extends Fragment implements FollowHost, ActionListener, View.OnClickListener, FeedLoadListener, com.pelneto.tasks.ApiClient.DataCallback, CardActionListener {
    FollowAdapter adapter;
    EndlessScrollListener scrollListener;
    private ProgressBar progressBar;
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    Activity activity;
    boolean isActive = true;

    LinearLayoutManager layoutManager;
    private RelativeLayout searchFrame;
    EditText searchBox;
    ImageView searchClearButton;
    /**
     * True only when a user is logged in and the session user id differs from the shown profile's
     * userId; it is passed to the adapter and picks the editable flag in loadFeed.
     */
    boolean isOtherUser = false;
    /**
     * Analytics screen label, set from feedType at the end of onViewCreated; it stays null for
     * types with no matching label.
     */
    String viewName;
    String userId;
    /**
     * Read from the "type" argument and left at 0 if that argument is missing: 1 means following,
     * 2 Facebook friends, 3 app users, 4 contacts, and FollowActivity.TYPE_FOLLOWERS means
     * followers.
     */
    int feedType;

    public FriendsFragment() {
        new ArrayList<>();
    }

    /**
     * The progressBar null check stops this from running before onViewCreated. It also turns the
     * swipe layout back on, which onViewCreated leaves disabled until the first load ends.
     */
    public void hideProgress() {
        // Hide progress
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Turning focusability off and back on drops the current focus from the search box while still
     * letting the user tap it again.
     */
    public void resetSearchFocus() {
        if (searchBox != null) {
            searchBox.setFocusableInTouchMode(false);
            searchBox.setFocusable(false);
            searchBox.setFocusableInTouchMode(true);
            searchBox.setFocusable(true);
        }
    }

    /**
     * The keyboard can only be hidden through the focused view's window token, so nothing happens
     * when no view has focus.
     */
    public void hideKeyboard() {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Replaces any adapter with a new one and asks for a fresh, non-paginated feed; recyclerView
     * must already be set by onViewCreated.
     */
    public void setupAdapter() {
        adapter = new FollowAdapter(this, feedType, isOtherUser, viewName, getActivity());
        recyclerView.setAdapter(adapter);
        fetchFeed(true, false);
    }

    @Override
    public void onInviteClicked() {
        String venue = this.viewName;
        String message = ResourceUtils.getString(getContext(), R.string.invite_friends_text);
        // The subject falls back to an empty string when no invite subject is stored.
        String defaultSubject = StringUtils.hasText(Preferences.getInstance().getInviteSubject()) ? Preferences.getInstance().getInviteSubject() : "";
        String shareUrl = Strings.concat("https://app.example/", Strings.getLanguage(), "/get");
        ShareDialogFragment shareDialog = new ShareDialogFragment();
        shareDialog.show(getActivity().getSupportFragmentManager(), shareDialog.getTag());
        String str = "invite";
        Bundle args = new Bundle();
        Activity activity = this.activity;
        Locale locale = new Locale(Strings.getLanguage());
        args.putString("windowTitle", ResourceUtils.getLocalizedString(locale, R.string.pref_title_tell_a_friend, activity));
        args.putString("subject", defaultSubject);
        args.putString("text", message);
        args.putString("type", str);
        args.putInt("tabPosition", 3);
        args.putInt("subtabPosition", 0);
        args.putString("viewName", venue);
        args.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
        args.putString("shareUrl", shareUrl);
        shareDialog.setArguments(args);
        Analytics analytics = Analytics.getInstance();
        String str2 = venue;
        String str3 = this.userId;
        // The analytics map always has the event and view name; "uId" is added with tab characters
        // removed, and only when userId has text.
        Map reportMap = Strings.mapOf("en", "inviteFacebookFriends", "et", "user");
        reportMap.put("vn", str2);
        if (StringUtils.hasText(str3)) {
            reportMap.put("uId", str3.replaceAll("\t", ""));
        }
        analytics.track(reportMap);
    }

    @Override
    public void openDiscover() {
        if (SessionManager.getInstance().isLoggedIn()) {
            DiscoverActivity.start(getActivity(), AppContext.getDefault(), 2);
        } else {
            SigninActivity.start(getActivity());
        }
    }

    @Override
    public void onReload() {
        // Passing true lets loadFeed replace the adapter when both the following list and the
        // result list are empty.
        boolean isUser = true;
        loadFeed(isUser);
    }

    @Override
    public void onItemClicked(Object object, String str) {
        Author author = (Author) object;
        // followed is true only when the clicked author's id is in the adapter's suggestion list;
        // without suggestions it stays false.
        List<String> suggestions = adapter.getSuggestions();
        boolean followed = false;
        if (StringUtils.hasItems(suggestions)) {
            followed = suggestions.contains(author.getAuthorId());
        }
        if (author != null) {
            FriendsActivity.start(activity, author.getAuthorId(), followed);
        }
        Analytics.getInstance().track(AnalyticsEvents.peopleTapParams(viewName, author.getAuthorId()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("UserVisibleHint Source ", "" + isVisibleToUser);
        // new Handler() uses the calling thread's looper, so the adapter update runs on that
        // thread about 10 ms later, not during this call.
        new Handler().postDelayed(new DeferredAdapterUpdate(this, isVisibleToUser), 10);
    }

    /**
     * Builds the list from local author data with no network call. It looks up the signed-in user
     * (for the following and excluded lists) and the profile user (for the source ids), and
     * returns early if the profile user is unknown. The ids come from feedType; any unknown type
     * shows a toast and yields an empty list.
     */
    public void loadFeed(boolean isUser) {
        Author user = null;
        AuthorManager authorManager = new AuthorManager();
        List<String> authorIds = Arrays.asList(Strings.getUserId());
        List<Author> authors = authorManager.getAuthors(authorIds);
        if (StringUtils.hasItems(authors)) {
            user = authors.get(0);
        }
        authorIds = Arrays.asList(userId);
        authors = authorManager.getAuthors(authorIds);
        Author profileUser = null;
        if (StringUtils.hasItems(authors)) {
            profileUser = authors.get(0);
        }

        if (profileUser == null) {
            return;
        }

        List<String> followers = new ArrayList<>();
        // Ids the signed-in user has excluded; they are removed from the list for every feed type.
        List<String> isSocialize = new ArrayList<>();
        if (user != null) {
            followers = user.getFollowing();
            isSocialize = user.getExcludedIds();
        }

        List<Author> appUsers = new ArrayList<Author>();
        if (feedType == FollowActivity.TYPE_FOLLOWERS) {
            authorIds = profileUser.getFollowers();
            appUsers = authorManager.getAuthors(authorIds);
        } else if (feedType == 1) {
            authorIds = profileUser.getFollowing();
            appUsers = authorManager.getAuthors(authorIds);
        } else if (feedType == 2) {
            authorIds = profileUser.getFacebookFriendIds();
            appUsers = authorManager.getAuthors(authorIds);
        } else if (feedType == 3) {
            authorIds = authorManager.getPelnetoUsers();
            appUsers = authorManager.getAuthors(authorIds);
        } else if (feedType == 4) {
            appUsers = new ArrayList<Author>();
        } else {
            StringUtils.showToast(getContext(), "Please check the page Type");
        }

        List<Author> recommendedUsers = new ArrayList<>();
        // Example for type 3: app users [a, b, c], following [b] and excluded [c] leave [a]. For
        // other types only excluded ids are removed, so followed users stay.
        for (Author appUser : appUsers) {
            if ((StringUtils.hasItems(isSocialize) && isSocialize.contains(appUser.getAuthorId())) ||
                    (feedType == 3 && StringUtils.hasItems(followers) && followers.contains(appUser.getAuthorId()))) {
                continue;
            }
            recommendedUsers.add(appUser);
        }
        // A new adapter is installed only for a user-triggered reload with nothing followed and
        // nothing to show.
        if (isUser && StringUtils.isEmpty(followers) && StringUtils.isEmpty(recommendedUsers)) {
            adapter = new FollowAdapter(this, feedType, isOtherUser, viewName, getActivity());
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            // The third setData flag is false when viewing someone else's profile and true for the
            // user's own; the last false marks the data as a fresh list, not a page.
            if (isOtherUser) {
                adapter.setData(recommendedUsers, followers, false, false);
            } else {
                adapter.setData(recommendedUsers, followers, true, false);
            }
            adapter.notifyDataChanged();
        }
    }

    /**
     * Created with the fragment and attached to the search box in onViewCreated.
     */
    TextWatcher searchWatcher = new FriendsSearchTextWatcher(this);

    // feed loader listener for all feed fetch requests
    // used for both cached and updated feeds
    @Override
    public void onDataLoaded(Paginator paginator, boolean isPaginated) {
        // If no adapter exists yet the results are dropped, but the post-load runnable is still
        // scheduled three seconds later.
        if (adapter != null) {
            hideProgress();
            // Only the first page of type 3 is reshaped. Ids already in the leading list are
            // removed from the items, for example items [a, b, c] with leading [b] become [a, c].
            // The trailing authors are then rebuilt from page 1 of that filtered list, and its
            // size (0 when empty) is sent to analytics.
            if (feedType == 3 && !isPaginated) {
                List<String> authorIds = new ArrayList<String>();
                for (String authorId : (List<String>) paginator.getItems()) {
                    if (!paginator.getLeading().contains(authorId)) {
                        authorIds.add(authorId);
                    }
                }
                paginator.setItems(authorIds);
                AuthorManager authorManager = new AuthorManager();
                paginator.setTrailing(authorManager.getAuthors(paginator.getPage(1)));
                int adLoc = 0;
                if (StringUtils.hasItems(authorIds)) {
                    adLoc = authorIds.size();
                }
                Analytics.getInstance().track(AnalyticsEvents.connectFacebookFriendsParams(viewName, adLoc));
            }
            // Resetting the scroll listener lets endless scrolling start again from the new cursor
            // instead of keeping the old page count.
            if (scrollListener != null) {
                EndlessScrollListener endlessScrollListener = (EndlessScrollListener) scrollListener;
                endlessScrollListener.reset();
            }
            adapter.setCursor(paginator);
            adapter.setData(paginator.getTrailing(), paginator.getLeading(), true, isPaginated);
        }
        new Handler().postDelayed(new PostFeedLoadRunnable(this), 3000);
    }

    /**
     * These callbacks from the implemented interfaces do nothing in this fragment.
     */
    @Override
    public void onQueryChanged(String s) {

    }

    @Override
    public void onQuerySubmitted(String s) {

    }

    /**
     * Set on the swipe layout in onViewCreated; it only fires once hideProgress has enabled the
     * layout.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new FriendsRefreshListener(this);

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void onSuggestionPicked(String s) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        return rootView;
    }

    /**
     * isUpdate picks "updateFeed" over "cachedFeed", and isPaginated is passed through to
     * onDataLoaded. Nothing is requested when the profile author is not known locally.
     */
    public void fetchFeed(boolean isUpdate, boolean isPaginated) {
        AuthorManager authorManager = new AuthorManager();
        List<String> authorIds = Arrays.asList(userId);
        List<Author> authors = authorManager.getAuthors(authorIds);
        Author profileUser = null;

        if (StringUtils.hasItems(authors)) {
            profileUser = authors.get(0);
        }

        if (profileUser == null) {
            return;
        }

        String requestType = "cachedFeed";
        if (isUpdate) {
            requestType = "updateFeed";
        }

        FeedBuildTask feedBuildTask = new FeedBuildTask(this, requestType, profileUser, feedType, isPaginated);
        HttpClient.getInstance();
        feedBuildTask.executeOnExecutor(HttpClient.executor, new String[0]);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = getActivity();
        // Returns before touching any view if the fragment is no longer attached to an activity.
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        if (activity instanceof FollowActivity || activity instanceof DiscoverActivity) {
            LoadingStateListener loadingStateListener = (LoadingStateListener) activity;
        }
        new SubscriptionManager();

        LinearLayout recycleViewLayout = (LinearLayout) view.findViewById(R.id.recycleViewLayout);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.follow_container);
        layoutManager = new LinearLayoutManager(getContext());

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        progressBar = (ProgressBar) view.findViewById(R.id.content_loader);
        recyclerView = (RecyclerView) view.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        searchFrame = (RelativeLayout) view.findViewById(R.id.search_frame);

        searchBox = (EditText) view.findViewById(R.id.search_suggestions);
        searchClearButton = (ImageView) view.findViewById(R.id.search_close);
        // A missing arguments bundle throws here and is only logged, leaving userId null and
        // feedType 0.
        try {
            Bundle arguments = getArguments();
            userId = arguments.getString("userid");
            feedType = arguments.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchClearButton.setVisibility(View.INVISIBLE);
        searchClearButton.setOnClickListener(new FriendsSearchListener(this));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text size is 14sp.
        searchBox.setTextSize(2, (float) 14);
        // The hint color also tints the search icon and the clear button, and switches to the dark
        // variant in dark mode.
        int searchHintColor = ContextCompat.getColor(searchBox.getContext(), R.color.edittext_hint_color_light);
        if (Strings.isDarkMode()) {
            searchHintColor = ContextCompat.getColor(searchBox.getContext(), R.color.edittext_hint_color_dark);
        }
        PorterDuffColorFilter searchFilter = new PorterDuffColorFilter(searchHintColor, PorterDuff.Mode.SRC_ATOP);
        androidx.vectordrawable.graphics.drawable.VectorDrawableCompat vectorDraw = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_search, null);
        if (vectorDraw != null) {
            vectorDraw.setColorFilter(searchFilter);
        }
        searchBox.setCompoundDrawablesWithIntrinsicBounds(vectorDraw, null, null, null);
        searchClearButton.setColorFilter(searchFilter);

        searchBox.setOnEditorActionListener(new FriendsSearchListener(this));
        searchBox.addTextChangedListener(searchWatcher);
        searchBox.setOnClickListener(new SearchBoxClickListener(this));

        searchBox.setHintTextColor(searchHintColor);
        String hint;
        // The first matching app flavor picks the hint; the last branch is the fallback when no
        // flavor check matches.
        if (AppFlavor.getInstance().isRegionA()) {
            hint = "Search Northwind users to follow";
        } else if (AppFlavor.getInstance().isRegionB()) {
            hint = "Search Southgate users to follow";
        } else if (AppFlavor.getInstance().isRegionC()) {
            hint = "Search Eastfield users to follow";
        } else if (AppFlavor.getInstance().isRegionD()) {
            hint = "Search Westmark users to follow";
        } else if (AppFlavor.getInstance().isPlainEdition()) {
            hint = "Search users to follow";
        } else if (AppFlavor.getInstance().isCelebPlus()) {
            hint = "Search Starline users to follow";
        } else {
            hint = "Search Dailyfeed users to follow";
        }
        searchBox.setHint(hint);
        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setRefreshing(false);
        // Disabled until hideProgress runs, so a pull cannot start a refresh while the first load
        // is still running.
        swipeLayout.setEnabled(false);
        if (SettingsModel.getInstance().getSettings().isNightMode()) {
            searchFrame.setBackgroundResource(R.drawable.searchview_container_dark);
        } else {
            searchFrame.setBackgroundResource(R.drawable.searchview_container_light);
        }

        if (SessionManager.getInstance().isLoggedIn()) {
            if (Strings.getUserId() != null) {
                isOtherUser = !Strings.getUserId().equals(userId);
            }
        }
        // The Facebook friends and contacts lists have no search box.
        if (feedType == 2 || feedType == 4) {
            searchFrame.setVisibility(View.GONE);
        }
        // Only the follower and following lists create an adapter here and request the cached feed
        // at once; other types wait for setupAdapter or loadFeed. The session user's interests are
        // fetched only when logged in with a known user.
        if (feedType == FollowActivity.TYPE_FOLLOWERS || feedType == 1) {
            adapter = new FollowAdapter(this, feedType, isOtherUser, viewName, getActivity());
            String language = Strings.getLanguage();
            if (SessionManager.getInstance().isLoggedIn()) {
                if (SessionManager.getInstance().getUser() != null) {
                    MyInterests myInterests = MyInterests.forUser(SessionManager.getInstance().getUser().getUserId(), language);
                    myInterests.fetchInterests();
                }
            }
            recyclerView.setAdapter(adapter);
            fetchFeed(false, false);
        }
        scrollListener = new FriendsScrollListener(this, (LinearLayoutManager) layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        swipeLayout.setOnRefreshListener(refreshListener);
        if (feedType == FollowActivity.TYPE_FOLLOWERS) {
            viewName = AnalyticsScreen.followersView.getLabel();
        }
        if (feedType == 1) {
            viewName = AnalyticsScreen.followeringView.getLabel();
        }
        if (feedType == 2) {
            viewName = AnalyticsScreen.discoverFBFndsView.getLabel();
        }
        if (feedType == 3) {
            viewName = AnalyticsScreen.discoverPelnetoUsersView.getLabel();
        }
        if (feedType == 4) {
            viewName = AnalyticsScreen.discoverContactsView.getLabel();
        }
        if (feedType == 5) {
            viewName = AnalyticsScreen.tossView.getLabel();
        }
        if (feedType == 6) {
            viewName = AnalyticsScreen.blockPeopleView.getLabel();
        }
        // Sent on every view creation, even when viewName stayed null.
        Analytics.getInstance().track(AnalyticsEvents.viewLoadWithUserParams(viewName, userId));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

}
