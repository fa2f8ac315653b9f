/*
 * Lists followers for the user and magazine ids given in the arguments, in a RecyclerView with
 * pull-to-refresh and a paging scroll listener. onViewCreated wires the views, adapter and
 * listeners, tracks a viewLoad map, then starts MagazineFollowersTask in fetch mode; onReload does
 * the same. onDataLoaded hides the loader, resets the scroll listener and hands the Paginator to
 * the adapter. Tapping a row opens FriendsActivity for that author with its follow state.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.adapters.FollowersAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SubscriptionManager;
import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.executors.HttpClient;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.listeners.FeedLoadListener;
import com.pelneto.listeners.FollowHost;
import com.pelneto.tasks.MagazineFollowersTask;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowersFragment extends Fragment implements BlockedListListener,View.OnClickListener,
        com.pelneto.tasks.ApiClient.DataCallback, CardActionListener, FollowHost, FeedLoadListener {

    public FollowersFragment() {
        new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    Activity activity;
    String userId;
    String magazineId;
    SwipeRefreshLayout swipeLayout;
    String viewName;
    EndlessScrollListener scrollListener;
    FollowersAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout followContainer;
    private ProgressBar loader;
    /**
     * Stays false unless a session is logged in; it is handed to FollowersAdapter when the adapter
     * is built.
     */
    private boolean isOwnProfile=false;

    /**
     * loader is null until onViewCreated, so this is a no-op before the view exists.
     */
    public void hideLoader() {
        if (loader != null) {
            loader.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onScrolledToTop() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magazine_followers, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        activity = getActivity();
        // Without a host activity nothing is wired, so adapter stays null and later onDataLoaded
        // calls are ignored.
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        SubscriptionManager subscriptionManager = new SubscriptionManager();
        LinearLayout rl_recycle = rootView.findViewById(R.id.recycleViewLayout);
        followContainer = rootView.findViewById(R.id.follow_container);
        layoutManager = new LinearLayoutManager(getContext());
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        loader = (ProgressBar)rootView.findViewById(R.id.content_loader);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // Missing arguments are printed and swallowed, which leaves userId and magazineId null for
        // the analytics map and the task.
        try
        {
            Bundle args = getArguments();
            userId = args.getString("userid");
            magazineId = args.getString("mID");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        swipeLayout.setColorSchemeColors(-65536, -16711936, -16776961, -256);
        // refreshListener is a field initializer, so it is already built when registered here.
        swipeLayout.setOnRefreshListener(refreshListener);
        if(SessionManager.getInstance().isLoggedIn() )
        {
            boolean notOwnProfile = !Strings.getUserId().equals(userId);
            isOwnProfile = notOwnProfile;
        }


        adapter = new FollowersAdapter(this, isOwnProfile);
         recyclerView.setAdapter(adapter);
        // Kept in a field so onDataLoaded can reset it when a new Paginator arrives.
        scrollListener = new PagingScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        swipeLayout.setOnRefreshListener(refreshListener);

        int paddingLeft = ResourceUtils.dpToPx(getContext(), 15);
        int paddingTop = ResourceUtils.dpToPx(getContext(), 5);
        int paddingRight = ResourceUtils.dpToPx(getContext(), 15);
        int paddingBottom = ResourceUtils.dpToPx(getContext(), 0);
        followContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.viewName=AnalyticsScreen.magazinesfollowersView.getLabel();
        Analytics analytics = Analytics.getInstance();
        // The map always carries en, et and vn. uId is added with tab characters removed, and
        // magId is added only when it has text, so a missing id leaves its key out.
        Map map = Strings.mapOf("en", "viewLoad", "et", "m");
        map.put("vn", viewName);
        if (StringUtils.hasText(userId)) {
            map.put("uId", userId.replaceAll("\t", ""));
        }
        if (StringUtils.hasText(magazineId)) {
            map.put("magId", magazineId);
        }
        analytics.track(map);
        loadFollowers(true);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * fetch picks the task mode: true sends updateFeed, false sends cachedFeed. The task gets this
     * fragment as its callback and runs on HttpClient's shared executor with no parameters.
     */
    public void loadFollowers(boolean fetch) {

        MagazineFollowersTask loadCategoriesHelper = new MagazineFollowersTask(this, fetch ? "updateFeed" : "cachedFeed", userId,magazineId);
        loadCategoriesHelper.executeOnExecutor(HttpClient.getInstance().executor, new String[0]);
    }


    @Override
    public void onReload() {
       loadFollowers(true);
    }

    @Override
    public void onInviteClicked() {

    }

    /**
     * Ignored while adapter is null, that is, before the view was set up.
     */
    @Override
    public void onDataLoaded(Paginator data, boolean refreshView) {
        if (adapter != null) {
            hideLoader();
            // The tracked count is getItems().size(), taken only when the trailing list has items;
            // null data or an empty trailing list tracks 0.
            int itemCount = 0;
            if (data != null && StringUtils.hasItems(data.getTrailing())) {
                itemCount = data.getItems().size();
            }
            Analytics.getInstance().track(AnalyticsEvents.connectFacebookFriendsParams(viewName, itemCount));
            if (scrollListener != null) {
                scrollListener.reset();
            }
            // A null Paginator is still installed, but the item list is then left unchanged, since
            // setItems runs only for non-null data.
            adapter.setPaginator(data);
            int fetchedCount = 0;
            if (data != null) {
                fetchedCount = data.getLeading().size();
                // The trailing list becomes the items, with the leading list's size passed
                // alongside; for example, 3 leading and 10 trailing entries give
                // setItems(trailing, 3).
                adapter.setItems(data.getTrailing(), fetchedCount);


            }
        }
    }

    @Override
    public void onRemove(int index, boolean action) {
    }

    @Override
    public void onItemClick(int position, View v) {
        Author seller = adapter.getItem(position);
        // following becomes true only when the adapter's followed-id list contains this author's
        // id; an empty or null list leaves it false.
        boolean following = false;
        List<String> alreadyFollowers = adapter.getFollowedIds();
        if (StringUtils.hasItems(alreadyFollowers)) {
            following = alreadyFollowers.contains(seller.getAuthorId());
        }

        if (seller != null) {
            FriendsActivity.start(activity, seller.getAuthorId(), following);
        }

        // The tap is tracked with the author id after the launch.
        Analytics.getInstance().track(AnalyticsEvents.peopleTapParams(viewName,seller.getAuthorId()));

    }


    /***
     * Pull to Refresh Listener
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new  FollowersRefreshListener(this);
}
